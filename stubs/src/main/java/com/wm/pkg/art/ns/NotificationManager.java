// Stands in for the adapter runtime's registry of notification nodes, kept in memory.
package com.wm.pkg.art.ns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The notification nodes by full name.
 */
public class NotificationManager {

    private static final NotificationManager manager = new NotificationManager();

    private final Map<String, NotificationNode> nodes = new ConcurrentHashMap<String, NotificationNode>();

    public static NotificationManager getManager() {
        return manager;
    }

    public static NotificationManager getInstance() {
        return manager;
    }

    public void addNotificationNode(NotificationNode node) {
        nodes.put(node.getNSName().getFullName(), node);
    }

    /**
     * @return the node, or null where there is none of that name
     */
    public NotificationNode getNotificationNode(String name) {
        return nodes.get(name);
    }
}
