// Stands in for the integration server's store error for a message ID stored before.
package com.wm.app.store;

/**
 * A duplicate message in the store.
 */
public class TSDupeMsgException extends Exception {

    private static final long serialVersionUID = 1L;

    public TSDupeMsgException(String uuid) {
        super("Duplicate message " + uuid);
    }
}
