// Stands in for the integration server's user, kept in memory.
package com.wm.app.b2b.server;

import java.util.HashMap;
import java.util.Map;

/**
 * A user: a name, string properties and group memberships (held by the groups).
 */
public class User {

    private final String name;
    private final Map<String, String> properties = new HashMap<String, String>();

    public User(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public String getProperty(String key) { return properties.get(key); }

    public void setProperty(String key, String value) { properties.put(key, value); }

    /**
     * Joins the group of this name.
     * @return false where there is no such group
     */
    public boolean add(String groupName) {
        Group group = UserManager.getGroup(groupName);
        if (group == null) {
            return false;
        }
        group.add(this);
        return true;
    }

    @Override
    public String toString() {
        return name;
    }
}
