// Stands in for the adapter runtime's invoke-state scope: a thread's state for one run.
package com.wm.pkg.art.util;

import com.wm.app.b2b.server.InvokeState;

/**
 * Gives the thread a copy of its invoke state, with the same user, until close().
 */
public class InvokeStateAuditRuntime {

    private final InvokeState earlier = InvokeState.getCurrentState();

    public InvokeStateAuditRuntime() {
        InvokeState.setCurrentState((InvokeState) earlier.clone(true));
    }

    /** Puts the earlier state back. */
    public void close() {
        InvokeState.setCurrentState(earlier);
    }
}
