// Stands in for the integration server's data API: puts a value straight into an IData.
package com.wm.data;

/**
 * IDataUtil.put on an IData, with a cursor of its own.
 */
public class ValuesEmulator {

    public static void put(IData data, String key, Object value) {
        IDataCursor cursor = data.getCursor();
        IDataUtil.put(cursor, key, value);
        cursor.destroy();
    }
}
