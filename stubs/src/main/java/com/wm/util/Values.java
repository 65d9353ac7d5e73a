// Stands in for the integration server's utilities: a small key/value holder.
package com.wm.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by key.
 */
public class Values {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * @return the value as a String, or null where there is none
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }
}
