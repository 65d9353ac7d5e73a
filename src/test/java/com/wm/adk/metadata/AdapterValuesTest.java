/*
 * Checks that AdapterValues, loaded from IData or filled with put, applies its entries to a bean
 * through setters. String values are converted to each setter's parameter type, and dotted keys
 * are followed through nested getters. A Hashtable argument records which properties were set.
 * Failures raise AdapterException code 114.542 unless the last argument asks for errors to be
 * ignored. Also round-trips string arrays through a newline-separated text form.
 */
package com.wm.adk.metadata;

import static org.junit.Assert.*;

import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import java.util.Hashtable;
import org.junit.Test;

public class AdapterValuesTest {

    /**
     * Reached through Bean.getInner, so the key inner.user sets user on the bean's existing Inner
     * instance.
     */
    public static class Inner {
        public String user;
        public void setUser(String u) { user = u; }
    }

    public static class Bean {
        public int port;
        public boolean flag;
        public char c;
        public int[] nums;
        public String note = "x";
        public Inner inner = new Inner();

        public void setPort(int p) { port = p; }
        public void setFlag(boolean f) { flag = f; }
        public void setC(char ch) { c = ch; }
        public void setNums(int[] n) { nums = n; }
        public void setNote(String n) { note = n; }
        public Inner getInner() { return inner; }
        /**
         * getId has no setter, so an id key is skipped without error and not recorded.
         */
        public int getId() { return 7; }
    }

    @Test
    public void appliesIDataToBean() throws Exception {
        IData d = IDataFactory.create();
        IDataCursor cur = d.getCursor();
        cur.insertAfter("port", "8080");
        cur.insertAfter("inner.user", "bob");
        // A null value becomes the empty string for a String setter, replacing the default x.
        cur.insertAfter("note", null);
        AdapterValues v = new AdapterValues();
        v.loadFromIData(d);
        Bean b = new Bean();
        Hashtable<String, Boolean> set = new Hashtable<>();
        v.setProperties(b, set, false);
        assertEquals(8080, b.port);
        assertEquals("bob", b.inner.user);
        assertEquals("", b.note);
        // port, inner.user and note are all recorded, three in all.
        assertEquals(3, set.size());
    }

    @Test
    public void convertsToSetterType() throws Exception {
        AdapterValues v = new AdapterValues();
        int[] nums = {1, 2};
        v.put("flag", "Y");
        // For the char setter only the first character of yes is taken; for boolean, Y counts as
        // true although yes does not.
        v.put("c", "yes");
        v.put("nums", nums);
        v.put("port", 5);
        Bean b = new Bean();
        v.setProperties(b, null, false);
        assertTrue(b.flag);
        assertEquals('y', b.c);
        // A value already of the setter's type is passed through as the same array object.
        assertSame(nums, b.nums);
        assertEquals(5, b.port);
        assertTrue(AdapterValues.isTrue("TRUE") && AdapterValues.isTrue("y") && AdapterValues.isTrue("1"));
        assertFalse(AdapterValues.isTrue("yes") || AdapterValues.isTrue("0") || AdapterValues.isTrue(null));
    }

    private static AdapterException fail(String key, Object val) {
        AdapterValues v = new AdapterValues();
        v.put(key, val);
        return assertThrows(AdapterException.class, () -> v.setProperties(new Bean(), new Hashtable<>(), false));
    }

    @Test
    public void errorsSkipsAndIgnore() throws Exception {
        AdapterException e = fail("port", "12a");
        assertEquals("114.542", e.getErrorCode());
        assertEquals("The property port of the class " + Bean.class.getName() + " could not be set.", e.getMessage());
        // An unknown property and an array given as text fail with the same code as an unparseable
        // number.
        assertEquals("114.542", fail("nope", "1").getErrorCode());
        assertEquals("114.542", fail("nums", "1,2").getErrorCode());

        AdapterValues v = new AdapterValues();
        v.put("id", "9");
        Hashtable<String, Boolean> set = new Hashtable<>();
        v.setProperties(new Bean(), set, false);
        assertTrue(set.isEmpty());

        v.put("port", "bad");
        v.put("flag", "1");
        Bean b = new Bean();
        // With ignore set, the bad port stays 0 and is left out of the table, while flag is still
        // set and recorded.
        v.setProperties(b, set, true);
        assertTrue(b.flag);
        assertEquals(0, b.port);
        assertEquals(Boolean.TRUE, set.get("flag"));
        assertNull(set.get("port"));
        // Once port is marked as set in the table, a later strict call skips it rather than
        // failing on the bad value.
        set.put("port", true);
        v.setProperties(b, set, false);
    }

    @Test
    public void arrayRoundTrip() {
        // Each element is escaped, newline to backslash n and backslash doubled, then followed by
        // a newline, so an empty element yields an empty line and toArray splits the text back
        // exactly.
        String[] a = {"a\nb", "c\\d", "", "e\\n"};
        String s = AdapterValues.fromArray(a.clone());
        assertEquals("a\\nb\nc\\\\d\n\ne\\\\n\n", s);
        assertArrayEquals(a, AdapterValues.toArray(s));
        // Empty text gives an empty array, and null gives null.
        assertArrayEquals(new String[0], AdapterValues.toArray(""));
        assertNull(AdapterValues.toArray(null));
    }
}
