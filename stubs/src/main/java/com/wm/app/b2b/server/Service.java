// Stands in for the integration server's service invocation, with the one service that the
// library invokes: pub.jms:send.
package com.wm.app.b2b.server;

import com.wm.app.b2b.server.jms.producer.ProducerFacade;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.util.Map;

/**
 * Runs the services registered by name.
 */
public class Service {

    /** A service: its output from its pipeline. */
    private interface Body {
        IData invoke(IData pipeline) throws Exception;
    }

    private static final Map<String, Body> services = Map.of("pub.jms:send", Service::jmsSend);

    /**
     * @return the service's output
     * @throws Exception the service's failure, or where there is no such service
     */
    public static IData doInvoke(NSName name, IData input) throws Exception {
        Body body = services.get(name.getFullName());
        if (body == null) {
            throw new Exception("No service " + name);
        }
        return body.invoke(input);
    }

    /**
     * Runs the service on a thread of its own.
     */
    public static ServiceThread doThreadInvoke(NSName name, IData input) {
        return new ServiceThread(() -> doInvoke(name, input));
    }

    /**
     * Sends the pipeline's JMSMessage (header, properties, body) through the producer.
     */
    private static IData jmsSend(IData pipeline) throws Exception {
        IDataCursor cursor = pipeline.getCursor();
        IDataCursor message = ((IData) IDataUtil.get(cursor, "JMSMessage")).getCursor();
        ProducerFacade.send((String) IDataUtil.get(cursor, "connectionAliasName"),
                (String) IDataUtil.get(cursor, "destinationName"),
                (Integer) IDataUtil.get(cursor, "destinationType"),
                (IData) IDataUtil.get(message, "header"),
                (IData) IDataUtil.get(message, "properties"),
                (IData) IDataUtil.get(message, "body"),
                (Boolean) IDataUtil.get(cursor, "useCSQ"));
        cursor.destroy();
        message.destroy();
        return pipeline;
    }
}
