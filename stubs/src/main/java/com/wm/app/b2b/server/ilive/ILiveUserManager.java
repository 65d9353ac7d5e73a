// Stands in for the integration server's registry of live users, kept in memory apart from
// UserManager's users.
package com.wm.app.b2b.server.ilive;

import com.wm.app.b2b.server.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live users by name.
 */
public class ILiveUserManager {

    private static final Map<String, User> users = new ConcurrentHashMap<String, User>();

    public static User getUser(String name) {
        return users.get(name);
    }

    /** Adds a live user of this name, unless there is one. */
    public static void addUser(String name) {
        users.putIfAbsent(name, new User(name));
    }
}
