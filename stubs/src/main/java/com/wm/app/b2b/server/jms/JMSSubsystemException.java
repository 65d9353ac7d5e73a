// Stands in for the integration server's JMS error: the JMS subsystem failed.
package com.wm.app.b2b.server.jms;

/**
 * A failure of the JMS subsystem.
 */
public class JMSSubsystemException extends Exception {

    private static final long serialVersionUID = 1L;

    public JMSSubsystemException(String message) {
        super(message);
    }
}
