// Stands in for the integration server itself: here it is always up.
package com.wm.app.b2b.server;

/**
 * The server's life cycle.
 */
public class Server {

    /** Returns once the server is up: here at once. */
    public static void waitForStartup() {
    }
}
