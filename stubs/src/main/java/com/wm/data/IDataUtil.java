// Stands in for the integration server's data API: helpers over IData and its cursors.
package com.wm.data;

/**
 * Helpers that read, set and copy pairs.
 */
public class IDataUtil {

    /**
     * Appends every pair of one IData to the end of another.
     */
    public static void copy(IData from, IData to) {
        IDataCursor src = from.getCursor();
        IDataCursor dst = to.getCursor();
        dst.last();
        while (src.next()) {
            dst.insertAfter(src.getKey(), src.getValue());
        }
        src.destroy();
        dst.destroy();
    }

    /**
     * Sets the value of the first pair with this key, else appends a pair; the cursor is left on it.
     */
    public static void put(IDataCursor cursor, String key, Object value) {
        if (cursor.first(key)) {
            cursor.setValue(value);
        } else {
            cursor.last();
            cursor.insertAfter(key, value);
        }
    }

    /**
     * @return the value of the first pair with this key, or null where there is none
     */
    public static Object get(IDataCursor cursor, String key) {
        return cursor.first(key) ? cursor.getValue() : null;
    }
}
