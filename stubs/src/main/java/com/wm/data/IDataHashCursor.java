// Stands in for the integration server's data API: one of its kinds of cursor.
package com.wm.data;

/**
 * A cursor kind of its own on the server; here it has nothing beyond IDataCursor.
 */
public interface IDataHashCursor extends IDataCursor {
}
