// Stands in for the integration server's dispatcher error for a message ID published before.
package com.wm.app.b2b.server.dispatcher.exceptions;

/**
 * A duplicate message.
 */
public class DupeMsgException extends Exception {

    private static final long serialVersionUID = 1L;

    public DupeMsgException(String uuid) {
        super("Duplicate message " + uuid);
    }
}
