// Stands in for the integration server's event bus: keeps each event in memory.
package com.wm.app.b2b.server;

import com.wm.data.IData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The events sent, each data with the name of the node that sent it.
 */
public class EventBus {

    private static final List<Map.Entry<String, IData>> events =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, IData>>());

    public static void send(String nodeName, IData data) {
        events.add(new AbstractMap.SimpleImmutableEntry<String, IData>(nodeName, data));
    }

    /**
     * @return the events so far, oldest first
     */
    public static List<Map.Entry<String, IData>> getEvents() {
        return events;
    }
}
