// Stands in for the adapter runtime's listener node: the node that the runtime enables, cancels
// and disables, with its registered notifications and retry settings.
package com.wm.pkg.art.ns;

import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.lang.ns.NSName;

import java.util.List;
import java.util.Vector;

/**
 * A listener node and its state.
 */
public class ListenerNode {

    private final NSName name;
    private final int retryMaxFailures;
    private final int secondsBetweenRetries;
    private final List<WmNotification> notifications = new Vector<WmNotification>();
    private volatile boolean cancelled = false;
    private volatile boolean enabled = false;
    private boolean execCompleted = false;

    public ListenerNode(String name, int retryMaxFailures, int secondsBetweenRetries) {
        this.name = NSName.create(name);
        this.retryMaxFailures = retryMaxFailures;
        this.secondsBetweenRetries = secondsBetweenRetries;
    }

    public NSName getNSName() { return name; }

    public int getRetryMaxFailures() { return retryMaxFailures; }

    public int getSecondsBetweenRetries() { return secondsBetweenRetries; }

    public void registerNotification(WmListenerNotification notification) {
        if (!notifications.contains(notification)) {
            notifications.add(notification);
        }
    }

    public void unregisterNotification(WmListenerNotification notification) {
        notifications.remove(notification);
    }

    public List<WmNotification> getRegisteredNotifications() {
        return notifications;
    }

    public void setRegisteredNotifications(List<WmNotification> list) {
        notifications.clear();
        notifications.addAll(list);
    }

    /** Asks the listener to stop after its current round. */
    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }

    public void resetCancel() { cancelled = false; }

    public void enableCompleted() { enabled = true; }

    public void setAsDisabledOnFailure() { enabled = false; }

    public boolean isEnabled() { return enabled; }

    /** Returns at once: the package is loaded. */
    public void waitUntilPackageLoaded() {
    }

    public synchronized void execCompleted() {
        execCompleted = true;
        notifyAll();
    }

    /**
     * @return whether the listener's run has ended within the time given
     */
    public synchronized boolean waitForExecCompleted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!execCompleted && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return execCompleted;
    }
}
