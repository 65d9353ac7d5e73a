// Stands in for the integration server's data API: the pipeline document, an ordered list of
// key/value pairs.
package com.wm.data;

/**
 * An ordered list of key/value pairs in which a key may repeat, walked with cursors.
 */
public interface IData {

    IDataCursor getCursor();

    IDataHashCursor getHashCursor();

    IDataIndexCursor getIndexCursor();

    IDataTreeCursor getTreeCursor();

    IDataSharedCursor getSharedCursor();
}
