// Stands in for the integration server's session.
package com.wm.app.b2b.server;

/**
 * A named session.
 */
public class Session {

    private final String name;

    public Session(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
