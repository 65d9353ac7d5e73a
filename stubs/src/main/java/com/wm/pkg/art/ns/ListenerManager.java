// Stands in for the adapter runtime's registry of listener nodes, kept in memory.
package com.wm.pkg.art.ns;

import com.wm.pkg.art.error.DetailedException;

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
     * @throws DetailedException 115.3203 where there is no node of that name
     */
    public ListenerNode getListenerNode(String name) throws DetailedException {
        ListenerNode node = nodes.get(name);
        if (node == null) {
            throw new DetailedException(115, 3203, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
        }
        return node;
    }
}
