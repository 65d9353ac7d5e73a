// Stands in for the integration server's message history store: the width of its ID column.
package com.wm.app.b2b.server.indoubtresolver.jdbc;

/**
 * The message history table.
 */
public class MessageHistoryJDBCHandler {

    /** The width of the UUID column. */
    public static final int UUID_COLUMN_SIZE = 100;
}
