// Stands in for the integration server's worker thread, which carries an invoke state.
package com.wm.app.b2b.server;

/**
 * A thread of the server, with an invoke state of its own.
 */
public class ServerThread extends Thread {

    private volatile InvokeState invokeState = new InvokeState();

    public ServerThread(Runnable target) {
        super(target);
    }

    public InvokeState getInvokeState() {
        return invokeState;
    }

    public void setInvokeState(InvokeState invokeState) {
        this.invokeState = invokeState;
    }
}
