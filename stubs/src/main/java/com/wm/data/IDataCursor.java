// Stands in for the integration server's data API: a cursor over an IData.
package com.wm.data;

/**
 * A position in an IData. A new cursor is unpositioned; next() from there moves to the first pair.
 */
public interface IDataCursor {

    /** Moves to the first pair; false where there is none. */
    boolean first();

    /** Moves to the first pair with this key; false (and no move) where there is none. */
    boolean first(String key);

    /** Moves to the next pair; false (and no move) at the end. */
    boolean next();

    /** Moves to the last pair; false where there is none. */
    boolean last();

    /** Unpositions the cursor. */
    void home();

    /** The current pair's key, or null when unpositioned. */
    String getKey();

    /** The current pair's value, or null when unpositioned. */
    Object getValue();

    /** Replaces the current pair's value. */
    void setValue(Object value);

    /** Inserts a pair after the current one (at the front when unpositioned) and moves onto it. */
    void insertAfter(String key, Object value);

    /** Removes the current pair and unpositions the cursor; false when unpositioned. */
    boolean delete();

    /** Releases the cursor. */
    void destroy();
}
