// Stands in for the integration server's thread that runs one service invocation.
package com.wm.app.b2b.server;

import com.wm.data.IData;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A service running on a thread of its own.
 */
public class ServiceThread {

    private final FutureTask<IData> run;

    ServiceThread(Callable<IData> service) {
        run = new FutureTask<IData>(service);
        new Thread(run).start();
    }

    /**
     * Waits for the service.
     * @return its output
     * @throws Exception its failure
     */
    public IData getIData() throws Exception {
        try {
            return run.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }
}
