/*
 * Feeds the listener from an in-memory queue and counts its transactions: waitForData hands over
 * one queued string at a time, commit and rollback bump counters that main prints, and the other
 * lifecycle and resource-domain hooks do nothing or return null.
 */
package example;

import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.adk.metadata.WmDescriptor;
import com.wm.adk.notification.WmNotificationListener;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The example adapter's listener: takes its items from a queue, and counts its transactions.
 */
public class OrderListener extends WmNotificationListener {

    /**
     * Package-private so main can add items; a blocking queue because main adds while the listener
     * thread polls.
     */
    final BlockingQueue<String> items = new LinkedBlockingQueue<String>();
    int commits;
    int rollbacks;

    @Override
    public Object waitForData() {
        try {
            // Waits at most 50 ms and gives null when nothing arrived, so each call returns even
            // with an empty queue.
            return items.poll(50, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is treated like an empty queue.
            return null;
        }
    }

    @Override
    public void listenerStartup() {
    }

    @Override
    public void listenerShutdown() {
    }

    @Override
    protected void beginTransaction() {
    }

    @Override
    protected void checkTransaction() {
    }

    @Override
    protected void commit() {
        commits++;
    }

    @Override
    protected void rollback() {
        rollbacks++;
    }

    @Override
    public void fillWmDescriptor(WmDescriptor descriptor, Locale locale) {
    }

    @Override
    public void notifyEvent(int lifecycleEvent) {
    }

    @Override
    public void registerResourceDomain(WmAdapterAccess access) {
    }

    @Override
    public ResourceDomainValues[] adapterResourceDomainLookup(String serviceName, String resourceDomainName, String[][] values) {
        return null;
    }

    @Override
    public Boolean adapterCheckValue(String serviceName, String resourceDomainName, String[][] values, String key) throws AdapterException {
        return null;
    }
}
