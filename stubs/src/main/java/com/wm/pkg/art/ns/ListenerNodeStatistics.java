// Stands in for the adapter runtime's statistics of a listener: counts in memory.
package com.wm.pkg.art.ns;

/**
 * How many rounds of a listener ran, succeeded and failed.
 */
public class ListenerNodeStatistics {

    private final int registered;
    private int executing;
    private int succeeded;
    private int failed;

    /**
     * @param registered the number of notifications registered at the start
     */
    public ListenerNodeStatistics(int registered) {
        this.registered = registered;
    }

    public synchronized void executing() { executing++; }

    public synchronized void succeeded() { succeeded++; }

    public synchronized void failed() { failed++; }

    public int getRegistered() { return registered; }

    public synchronized int getExecuting() { return executing; }

    public synchronized int getSucceeded() { return succeeded; }

    public synchronized int getFailed() { return failed; }

    @Override
    public synchronized String toString() {
        return "registered=" + registered + " executing=" + executing + " succeeded=" + succeeded + " failed=" + failed;
    }
}
