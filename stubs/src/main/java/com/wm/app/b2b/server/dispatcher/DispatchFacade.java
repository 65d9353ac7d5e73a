// Stands in for the integration server's dispatcher: keeps each published document in memory and
// refuses a message ID it has seen.
package com.wm.app.b2b.server.dispatcher;

import com.wm.app.b2b.server.dispatcher.exceptions.DupeMsgException;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Publishes documents.
 */
public class DispatchFacade {

    /** One published document; uuid is null where it had no ID. */
    public record Published(NSName document, String uuid, IData data, boolean local) {
    }

    private static final List<Published> published = Collections.synchronizedList(new ArrayList<Published>());
    private static final Set<String> uuids = new HashSet<String>();

    public static void publish(NSName document, IData data, boolean local) {
        published.add(new Published(document, null, data, local));
    }

    /**
     * @throws DupeMsgException where this ID was published before
     */
    public static void publish(NSName document, String uuid, IData data, boolean local) throws DupeMsgException {
        synchronized (uuids) {
            if (!uuids.add(uuid)) {
                throw new DupeMsgException(uuid);
            }
        }
        published.add(new Published(document, uuid, data, local));
    }

    /**
     * @return the documents published so far, oldest first
     */
    public static List<Published> getPublished() {
        return published;
    }
}
