// Stands in for the adapter runtime's notification node: its names, publishing settings, state
// and statistics, kept in memory.
package com.wm.pkg.art.ns;

import com.wm.lang.ns.NSName;

import java.util.UUID;

/**
 * A notification node.
 */
public class NotificationNode {

    private final NSName name;
    private final NSName documentName;
    private final NSName serviceName;
    private final String uuid = UUID.randomUUID().toString();
    private boolean localPublish = false;
    private volatile boolean enabled = true;
    private String jmsAlias;
    private String jmsDestinationName;
    private String jmsDestinationType;
    private int succeeded;
    private int failed;
    private Throwable lastError;

    /**
     * @param documentName the publishable document's name
     */
    public NotificationNode(String name, String documentName, String serviceName) {
        this.name = NSName.create(name);
        this.documentName = NSName.create(documentName);
        this.serviceName = NSName.create(serviceName);
    }

    public NSName getNSName() { return name; }

    public NSName getPublishableDocumentName() { return documentName; }

    public NSName getServiceName() { return serviceName; }

    /** @return 36 characters, the node's own */
    public String getUUID() { return uuid; }

    public boolean isLocalPublish() { return localPublish; }

    public void setLocalPublish(boolean localPublish) { this.localPublish = localPublish; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    /**
     * Publishes to this JMS destination from now on.
     * @param destinationType the destination's type, as digits
     */
    public void setJMS(String alias, String destinationName, String destinationType) {
        jmsAlias = alias;
        jmsDestinationName = destinationName;
        jmsDestinationType = destinationType;
    }

    public boolean isJMSConfigured() { return jmsAlias != null; }

    public String getJMSConnectionAliasName() { return jmsAlias; }

    public String getJMSDestinationName() { return jmsDestinationName; }

    public String getJMSDestinationType() { return jmsDestinationType; }

    /**
     * @return the start of one run, handed back when it succeeds or fails
     */
    public Object getNotificationStatisticsObject() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public synchronized void notificationSucceed(Object run) { succeeded++; }

    public synchronized void notificationFail(Object run, Throwable error) {
        failed++;
        lastError = error;
    }

    public synchronized int getSucceeded() { return succeeded; }

    public synchronized int getFailed() { return failed; }

    public synchronized Throwable getLastError() { return lastError; }
}
