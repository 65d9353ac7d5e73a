/*
 * Exercises WmRecord as a java.util.Map view over an IData whose key order and duplicate keys are
 * kept. Put replaces the first match in place and appends new keys, and remove takes only the
 * first duplicate. Nested IData values come back wrapped as WmRecord. Typed getters convert or
 * fail with error codes, and a destroyed record reads as empty until new IData is attached. The
 * data helper builds IData with keys in argument order, which the order and duplicate checks rely
 * on.
 */
package com.wm.adk.cci.record;

import static org.junit.Assert.*;

import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.*;
import org.junit.Test;

public class WmRecordTest {

    /**
     * Calls insertAfter on one cursor, so pairs keep argument order and a repeated key becomes a
     * separate pair; kv must alternate key and value.
     */
    private static IData data(Object... kv) {
        IData d = IDataFactory.create();
        IDataCursor c = d.getCursor();
        for (int i = 0; i < kv.length; i += 2) {
            c.insertAfter((String) kv[i], kv[i + 1]);
        }
        return d;
    }

    private static String code(org.junit.function.ThrowingRunnable r) {
        return assertThrows(AdapterException.class, r).getErrorCode();
    }

    @Test
    public void recordHoldsAdapterData() throws Exception {
        WmRecord r = WmRecord.create();
        assertTrue(r.isEmpty());
        r.put("host", "h1");
        r.put("port", 8080);
        assertEquals("h1", r.get("host"));
        assertEquals(8080, r.getInt("port"));
        assertTrue(r.containsKey("port"));
        assertFalse(r.containsKey("user"));
        assertTrue(r.containsValue("h1"));
        assertEquals(2, r.size());
        assertEquals(Arrays.asList("host", "port"), new ArrayList<>(r.keySet()));
        // The clone shares the underlying IData rather than copying it: a put on the clone shows
        // up in the original, and clearing the original leaves the clone empty too.
        WmRecord c = (WmRecord) r.clone();
        c.put("user", "u");
        assertEquals("u", r.get("user"));
        assertEquals(r, c);
        assertEquals("h1", r.remove("host"));
        r.clear();
        assertTrue(r.isEmpty());
        assertEquals(0, c.size());
    }

    @Test
    public void putReplacesKnownKeyInPlaceAndAppendsNewOnes() {
        // With keys a, b, a, put on a replaces only the first a and returns its old value 1, while
        // the new key c is appended after the last pair, giving a, b, a, c.
        WmRecord r = new WmRecord("n", "d", data("a", 1, "b", 2, "a", 3));
        assertEquals(1, r.put("a", "x"));
        assertNull(r.put("c", (Object) 4));
        r.put("b", 5L);
        assertEquals(Arrays.asList("a", "b", "a", "c"), new ArrayList<>(r.keySet()));
        // Values follow key order: the first a now holds x, b was replaced in place by 5L, the
        // second a keeps 3, and c holds 4.
        assertEquals(Arrays.asList("x", 5L, 3, 4), new ArrayList<>(r.values()));
        assertNull(r.remove("zz"));
        r.put("d", 6);
        assertEquals(Arrays.asList("a", "b", "a", "c", "d"), new ArrayList<>(r.keySet()));
    }

    @Test
    public void removeTakesFirstDuplicateOnly() {
        WmRecord r = new WmRecord(null, null, data("a", 1, "b", 2, "a", 3));
        // Removing a returns 1 from the first pair, so the second a, value 3, is what get then
        // sees, and size drops from 3 to 2.
        assertEquals(1, r.remove("a"));
        assertEquals(3, r.get("a"));
        assertEquals(2, r.size());
        assertEquals(3, r.remove("a"));
        assertNull(r.remove("a"));
        assertEquals(Arrays.asList("b"), new ArrayList<>(r.keySet()));
    }

    @Test
    public void nestedIDataReadBackAsRecord() {
        IData inner = data("k", "v");
        IData[] arr = {data("i", 1), data("i", 2)};
        WmRecord kept = WmRecord.create();
        WmRecord r = WmRecord.create();
        r.put("in", inner);
        r.put("arr", arr);
        r.put("kept", kept);
        // A bare IData value is read back wrapped in a new WmRecord over the same IData, while a
        // value that is already a WmRecord comes back as that same object; arrays of IData become
        // WmRecord arrays.
        WmRecord got = (WmRecord) r.get("in");
        assertSame(inner, got.getIData());
        assertEquals("v", got.get("k"));
        WmRecord[] recs = (WmRecord[]) r.get("arr");
        assertEquals(2, recs.length);
        assertSame(arr[1], recs[1].getIData());
        assertSame(kept, r.get("kept"));
        // containsValue compares through the wrapper, so a fresh WmRecord over the same inner
        // IData counts as present.
        assertTrue(r.containsValue(new WmRecord(null, null, inner)));
        assertTrue(r.values().iterator().next() instanceof WmRecord);
        Map.Entry<?, ?> e = (Map.Entry<?, ?>) r.entrySet().iterator().next();
        assertEquals("in", e.getKey());
        assertSame(inner, ((WmRecord) e.getValue()).getIData());
        // put and remove return the old value in wrapped form as well.
        assertSame(inner, ((WmRecord) r.put("in", "s")).getIData());
        assertTrue(r.remove("arr") instanceof WmRecord[]);
    }

    @Test
    public void typedGettersConvertOrFailWithCodes() throws Exception {
        WmRecord r = WmRecord.create();
        r.put("d", 2.9);
        r.put("l", 3000000000L);
        r.put("s", "7");
        r.put("f", "2.9");
        r.put("i", 40000);
        r.put("bd", new BigDecimal("1.25"));
        r.put("bi", new BigInteger("12"));
        r.put("dt", new Date());
        r.put("nul", null);
        r.put("sh", (short) 3);
        r.put("fl", 1.5f);
        // Doubles truncate toward zero, so 2.9 gives 2, and longs narrow by dropping high bits:
        // 3000000000 minus 2^32 is -1294967296. Likewise 40000 as a short is 40000 minus 65536,
        // which is -25536.
        assertEquals(2, r.getInt("d"));
        assertEquals(-1294967296, r.getInt("l"));
        assertEquals(7, r.getInt("s"));
        assertEquals(2L, r.getLong("d"));
        assertEquals(7L, r.getLong("s"));
        assertEquals((short) -25536, r.getShort("i"));
        assertEquals((short) 3, r.getShort("sh"));
        assertEquals(1.5f, r.getFloat("fl"), 0f);
        assertEquals(2.9f, r.getFloat("f"), 0f);
        assertEquals(40000.0, r.getDouble("i"), 0);
        assertEquals(2.9, r.getDouble("f"), 0);
        assertEquals(new BigDecimal("1.25"), r.getBigDecimal("bd"));
        assertEquals(new BigDecimal("2.9"), r.getBigDecimal("f"));
        assertEquals(new BigInteger("12"), r.getBigInteger("bi"));
        assertEquals(new BigInteger("7"), r.getBigInteger("s"));
        // String values are parsed for the target type, so "2.9" fails for int and long, and
        // "40000" overflows short, each with NumberFormatException rather than AdapterException.
        assertThrows(NumberFormatException.class, () -> r.getInt("f"));
        assertThrows(NumberFormatException.class, () -> r.getLong("f"));
        r.put("big", "40000");
        assertThrows(NumberFormatException.class, () -> r.getShort("big"));
        // A value of a type the getter does not convert gives 114.503 with its class named in the
        // message, while a missing key or a null value gives 114.504.
        AdapterException wrong = assertThrows(AdapterException.class, () -> r.getInt("dt"));
        assertEquals("114.503", wrong.getErrorCode());
        assertTrue(wrong.getMessage().contains("java.util.Date"));
        assertEquals("114.503", code(() -> r.getFloat("dt")));
        assertEquals("114.503", code(() -> r.getDouble("dt")));
        assertEquals("114.503", code(() -> r.getLong("dt")));
        assertEquals("114.503", code(() -> r.getShort("dt")));
        // Integer and Long values are refused by the BigDecimal and BigInteger getters, although
        // strings are accepted.
        assertEquals("114.503", code(() -> r.getBigDecimal("i")));
        assertEquals("114.503", code(() -> r.getBigInteger("l")));
        assertEquals("114.504", code(() -> r.getInt("none")));
        assertEquals("114.504", code(() -> r.getInt("nul")));
        assertEquals("114.504", code(() -> r.getFloat("none")));
        assertEquals("114.504", code(() -> r.getDouble("none")));
        assertEquals("114.504", code(() -> r.getLong("none")));
        assertEquals("114.504", code(() -> r.getShort("none")));
        assertEquals("114.504", code(() -> r.getBigDecimal("none")));
        assertEquals("114.504", code(() -> r.getBigInteger("nul")));
    }

    @Test
    public void putAllReplacesContents() {
        // putAll replaces rather than merges: dst loses x and its old a and ends with exactly
        // src's pairs in src's order, while src keeps its two pairs.
        WmRecord src = new WmRecord(null, null, data("a", 1, "b", 2));
        WmRecord dst = new WmRecord(null, null, data("x", 9, "a", 0));
        dst.putAll(src);
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(dst.keySet()));
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(dst.values()));
        assertEquals(2, src.size());
        // A plain HashMap argument is cast to a record, so it fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> dst.putAll(new HashMap<>()));
    }

    @Test
    public void equalsComparesRecordsAndBareIData() {
        // Equality takes in name, description and contents; a null name or description differs
        // from a set one in either direction.
        WmRecord a = new WmRecord("n", "d", data("k", 1));
        assertEquals(a, new WmRecord("n", "d", data("k", 1)));
        // hashCode agrees with equals, so an equal record is found in a HashSet.
        assertTrue(new HashSet<>(List.of(new WmRecord("n", "d", data("k", 1)))).contains(a));
        assertNotEquals(a, new WmRecord("n", "d", data("k", 2)));
        assertNotEquals(a, new WmRecord("m", "d", data("k", 1)));
        assertNotEquals(a, new WmRecord(null, "d", data("k", 1)));
        assertNotEquals(new WmRecord(null, "d", data("k", 1)), a);
        assertNotEquals(a, new WmRecord("n", null, data("k", 1)));
        assertEquals(new WmRecord(null, null, data()), WmRecord.create());
        // A record also equals a bare IData with the same pairs, but not a plain Map with the same
        // entries.
        assertTrue(a.equals(data("k", 1)));
        assertTrue(a.equals(a.getIData()));
        assertFalse(a.equals(data("k", 2)));
        assertFalse(a.equals(Collections.singletonMap("k", 1)));
    }

    @Test
    public void destroyedRecordReadsNullAndRefusesPut() throws Exception {
        WmRecord r = new WmRecord(null, null, data("k", 1));
        WmRecord c = (WmRecord) r.clone();
        // Destroying the original leaves the clone able to read k as 1.
        r.destroy();
        assertNull(r.get("k"));
        assertNull(r.remove("k"));
        // Once destroyed, reads return null, false, zero or true for isEmpty, but put throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> r.put("k", 2));
        assertFalse(r.containsKey("k"));
        assertEquals(0, r.size());
        assertTrue(r.isEmpty());
        assertNull(r.getCursor());
        assertEquals("114.504", code(() -> r.getInt("k")));
        assertEquals(1, c.get("k"));
        // A second destroy is accepted, and setIData attaches fresh data; setting null brings back
        // the destroyed behaviour.
        r.destroy();
        r.setIData(data("z", 5));
        assertEquals(5, r.get("z"));
        r.setIData(null);
        assertNull(r.get("z"));
        assertThrows(IllegalArgumentException.class, () -> r.put("z", 1));
    }
}
