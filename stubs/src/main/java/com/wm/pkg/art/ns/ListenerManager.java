// Stands in for the adapter runtime's registry of listener nodes, kept in memory.
package com.wm.pkg.art.ns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listener nodes by full name.
 */
public class ListenerManager {

    private static final ListenerManager manager = new ListenerManager();

    private final Map<String, ListenerNode> nodes = new ConcurrentHashMap<String, ListenerNode>();

    public static ListenerManager getManager() {
        return manager;
    }

    public void addListenerNode(ListenerNode node) {
        nodes.put(node.getNSName().getFullName(), node);
    }

    /**
     * @return the node, or null where there is none of that name
     */
    public ListenerNode getListenerNode(String name) {
        return nodes.get(name);
    }
}
