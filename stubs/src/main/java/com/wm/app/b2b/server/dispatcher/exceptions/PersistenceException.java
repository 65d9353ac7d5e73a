// Stands in for the integration server's error of its message store.
package com.wm.app.b2b.server.dispatcher.exceptions;

/**
 * A failure of the store, wrapping the store's own error.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(Throwable wrapped) {
        super(wrapped);
    }

    public Throwable getWrappedException() {
        return getCause();
    }
}
