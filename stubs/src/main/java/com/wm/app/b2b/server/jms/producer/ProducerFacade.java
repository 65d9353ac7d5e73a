// Stands in for the integration server's JMS producer: keeps each sent message in memory and
// refuses a "uuid" property it has seen.
package com.wm.app.b2b.server.jms.producer;

import com.wm.app.b2b.server.dispatcher.exceptions.PersistenceException;
import com.wm.app.b2b.server.jms.JMSSubsystemException;
import com.wm.app.b2b.server.jms.ResourceUnavailableException;
import com.wm.app.store.TSDupeMsgException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends JMS messages.
 */
public class ProducerFacade {

    /** One sent message. */
    public record Sent(String alias, String destinationName, int destinationType,
                       IData header, IData properties, IData body, boolean useCSQ) {
    }

    private static final List<Sent> sent = Collections.synchronizedList(new ArrayList<Sent>());
    private static final Set<String> uuids = new HashSet<String>();

    /**
     * @throws PersistenceException wrapping a TSDupeMsgException, where the "uuid" property was
     *         sent before
     */
    public static void send(String alias, String destinationName, int destinationType, IData header,
                            IData properties, IData body, boolean useCSQ)
            throws ResourceUnavailableException, JMSSubsystemException, PersistenceException {
        IDataCursor cursor = properties.getCursor();
        String uuid = (String) IDataUtil.get(cursor, "uuid");
        cursor.destroy();
        synchronized (uuids) {
            if (uuid != null && !uuids.add(uuid)) {
                throw new PersistenceException(new TSDupeMsgException(uuid));
            }
        }
        sent.add(new Sent(alias, destinationName, destinationType, header, properties, body, useCSQ));
    }

    /**
     * @return the messages sent so far, oldest first
     */
    public static List<Sent> getSent() {
        return sent;
    }
}
