// Stands in for the integration server's runtime error.
package com.wm.app.b2b.server;

/**
 * A failure of the server at run time.
 */
public class ISRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ISRuntimeException(String message) {
        super(message);
    }
}
