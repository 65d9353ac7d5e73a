// Stands in for the integration server's JMS error: the connection is not available.
package com.wm.app.b2b.server.jms;

/**
 * The JMS connection cannot be had.
 */
public class ResourceUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResourceUnavailableException(String message) {
        super(message);
    }
}
