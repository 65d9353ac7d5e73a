// Stands in for the integration server's user and group registry, kept in memory.
package com.wm.app.b2b.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's users and groups. It starts with the users Administrator and Default, and the group
 * Administrators holding Administrator.
 */
public class UserManager {

    private static final Map<String, User> users = new ConcurrentHashMap<String, User>();
    private static final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();

    static {
        users.put("Administrator", new User("Administrator"));
        users.put("Default", new User("Default"));
        addGroup("Administrators");
        getAdminGroup().add(users.get("Administrator"));
    }

    public static User getUser(String name) {
        return users.get(name);
    }

    public static User getDefaultUser() {
        return users.get("Default");
    }

    /** Adds an empty group of this name, unless there is one. */
    public static void addGroup(String name) {
        groups.putIfAbsent(name, new Group(name));
    }

    public static Group getGroup(String name) {
        return groups.get(name);
    }

    public static Group getAdminGroup() {
        return groups.get("Administrators");
    }
}
