// Stands in for the integration server's data API: makes new IData documents, kept in memory.
package com.wm.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes new, empty IData documents.
 */
public class IDataFactory {

    /**
     * @return a new, empty IData
     */
    public static IData create() {
        return new PairList();
    }

    /**
     * The pairs in order, each a {key, value} array; a key may repeat.
     */
    private static class PairList implements IData {

        private final List<Object[]> pairs = new ArrayList<Object[]>();

        public IDataCursor getCursor() { return new Cursor(pairs); }

        public IDataHashCursor getHashCursor() { return new Cursor(pairs); }

        public IDataIndexCursor getIndexCursor() { return new Cursor(pairs); }

        public IDataTreeCursor getTreeCursor() { return new Cursor(pairs); }

        public IDataSharedCursor getSharedCursor() { return new Cursor(pairs); }

        /**
         * Equal to another PairList with equal pairs in the same order.
         */
        @Override
        public boolean equals(Object o) {
            return (o instanceof PairList) && Arrays.deepEquals(pairs.toArray(), ((PairList) o).pairs.toArray());
        }

        @Override
        public int hashCode() {
            return Arrays.deepHashCode(pairs.toArray());
        }

        @Override
        public String toString() {
            return Arrays.deepToString(pairs.toArray());
        }
    }

    /**
     * The one cursor class behind all five kinds; -1 is unpositioned.
     */
    private static class Cursor implements IDataHashCursor, IDataIndexCursor, IDataTreeCursor, IDataSharedCursor {

        private final List<Object[]> pairs;
        private int pos = -1;

        Cursor(List<Object[]> pairs) {
            this.pairs = pairs;
        }

        public boolean first() {
            pos = pairs.isEmpty() ? -1 : 0;
            return pos == 0;
        }

        public boolean first(String key) {
            for (int i = 0; i < pairs.size(); i++) {
                if (pairs.get(i)[0].equals(key)) {
                    pos = i;
                    return true;
                }
            }
            return false;
        }

        public boolean next() {
            if (pos + 1 >= pairs.size()) {
                return false;
            }
            pos++;
            return true;
        }

        public boolean last() {
            pos = pairs.size() - 1;
            return pos >= 0;
        }

        public void home() {
            pos = -1;
        }

        public String getKey() {
            return pos < 0 ? null : (String) pairs.get(pos)[0];
        }

        public Object getValue() {
            return pos < 0 ? null : pairs.get(pos)[1];
        }

        public void setValue(Object value) {
            pairs.get(pos)[1] = value;
        }

        public void insertAfter(String key, Object value) {
            pairs.add(++pos, new Object[] {key, value});
        }

        public boolean delete() {
            if (pos < 0) {
                return false;
            }
            pairs.remove(pos);
            pos = -1;
            return true;
        }

        public void destroy() {
            pos = -1;
        }
    }
}
