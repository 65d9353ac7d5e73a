// Stands in for the integration server's user group, kept in memory.
package com.wm.app.b2b.server;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * A group and the names of its members, each once.
 */
public class Group {

    private final String name;
    private final Set<String> members = new LinkedHashSet<String>();

    public Group(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public synchronized void add(User user) {
        members.add(user.getName());
    }

    public synchronized Vector<String> membershipNames() {
        return new Vector<String>(members);
    }
}
