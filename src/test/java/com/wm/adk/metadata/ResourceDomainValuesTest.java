/*
 * Checks ResourceDomainValues, a named list of ResourceDomainValue entries with flags, in its
 * IData and text forms and its constructor checks. It then checks PipelineRecordProperties and
 * PipelineFieldProperties. These read NSField hints, string options, dimensions and content-type
 * constraints to pick a string display type and build a ContentType. The field helper adds a field
 * to a record with optional hints given as alternating name and value.
 */
package com.wm.adk.metadata;

import static com.wm.adk.metadata.PipelineFieldProperties.*;
import static org.junit.Assert.*;

import com.wm.adk.error.AdapterException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.util.Values;
import org.junit.Test;

public class ResourceDomainValuesTest {

    @Test
    public void savesDomain() throws Exception {
        // The parallel arrays give each value a name, a display name and a required flag; the null
        // array of end names leaves that property unset, so it never appears in the output.
        ResourceDomainValues d = new ResourceDomainValues("d", new String[] {"a", "b"},
                new String[] {"A", "B"}, null, new boolean[] {true, false});
        d.addValue(new ResourceDomainValue("c"));
        d.setCanValidate(true);
        // Only properties that were set are written, so value c, added by name alone, has just a
        // name. isComplete is true here, while the name-only constructor below leaves it false.
        assertEquals("[[resourceDomainName, d], [values, [[[name, a], [displayName, A], [isRequired, true]], "
                + "[[name, b], [displayName, B], [isRequired, false]], [[name, c]]]], "
                + "[isComplete, true], [canValidate, true], [isDisabled, false]]", d.saveAsIData().toString());
        assertEquals("\nname=a displayName=A isRequired=true\nname=b displayName=B isRequired=false\nname=c"
                + "\nisComplete=true\ncanValidate=true\nisDisabled=false", d.toString());
        assertEquals("\nisComplete=false\ncanValidate=false\nisDisabled=false", new ResourceDomainValues("e").toString());
    }

    @Test
    public void constructorErrors() {
        String[] n = {"a", "b"};
        String[] one = {"x"};
        AdapterException e = assertThrows(AdapterException.class, () -> new ResourceDomainValues("d", (String[]) null));
        assertEquals("114.561", e.getErrorCode());
        // Each parallel array given must match names in length, and the message names the
        // mismatched array; a null names array gets its own code.
        e = assertThrows(AdapterException.class, () -> new ResourceDomainValues("d", n, one, null, null));
        assertEquals("114.562", e.getErrorCode());
        assertEquals("The array displayNames needs one element for each name.", e.getMessage());
        e = assertThrows(AdapterException.class, () -> new ResourceDomainValues("d", n, null, one, null));
        assertTrue(e.getMessage().contains("endNames"));
        e = assertThrows(AdapterException.class, () -> new ResourceDomainValues("d", n, null, null, new boolean[3]));
        assertTrue(e.getMessage().contains("required"));
    }

    private static NSField field(NSRecord r, String name, int dims, String[] opts, String... hints) {
        // The last argument is the dimension count, where 0 makes a single field and 1 a list.
        NSField f = new NSField(name, 1, dims);
        f.setStringOptions(opts);
        if (hints.length > 0) {
            Values h = new Values();
            for (int i = 0; i < hints.length; i += 2) {
                h.put(hints[i], hints[i + 1]);
            }
            f.setHints(h);
        }
        r.addField(f);
        return f;
    }

    @Test
    public void fieldDisplayTypeAndContentType() {
        NSRecord r = new NSRecord("r");
        // Every slot starts as its index plus 10 written as a string, so slot 0 holds 10 and slot
        // 5 holds 15. Slot 3 is then replaced by two patterns, slot 4 by one enumeration value,
        // and slot 11 by the white-space value 1.
        Constraint[] cs = new Constraint[12];
        for (int i = 0; i < 11; i++) {
            cs[i] = new Constraint(i, "" + (i + 10));
        }
        cs[3] = new Constraint(3, "p", "q");
        cs[4] = new Constraint(4, "e");
        cs[11] = new Constraint(11, "1");
        field(r, "pw", 0, null, "field_password", "true").setContentType(new Datatype("zip", "string", cs));
        PipelineRecordProperties p = new PipelineRecordProperties(r);
        PipelineFieldProperties f = p.getFieldProperties("pw");
        assertEquals(DT_PASSWORD, (int) f.getStringDisplayType());
        ContentType ct = f.getContentType();
        assertEquals("zip", ct.getName());
        assertEquals("string", ct.getBaseName());
        // Slots read in order: 0 length, 1 min length, 2 max length, 5 to 8 the inclusive and
        // exclusive bounds, 9 total digits, 10 fraction digits, and 11 white-space handling. In
        // slot 11, 1 reads as collapse and the word preserve as preserve.
        assertArrayEquals(new Integer[] {10, 11, 12, 15, 16, 17, 18, 19, 20, ContentType.WS_COLLAPSE},
                new Integer[] {ct.getLength(), ct.getMinLength(), ct.getMaxLength(), ct.getMinInclusive(),
                    ct.getMinExclusive(), ct.getMaxInclusive(), ct.getMaxExclusive(), ct.getTotalDigits(),
                    ct.getFractionDigits(), ct.getWhiteSpaceHandling()});
        assertArrayEquals(new String[] {"p", "q"}, ct.getPattern());
        assertEquals(ContentType.WS_PRESERVE, (int) new ContentType(new Datatype("t", "string",
                new Constraint(11, "preserve"))).getWhiteSpaceHandling());
        assertArrayEquals(new String[] {"e"}, ct.getEnumeration());
        // An unknown field name gives null.
        assertNull(p.getFieldProperties("none"));
    }

    @Test
    public void displayTypeOrder() {
        NSRecord r = new NSRecord("r");
        String[] opts = {"a", "b"};
        // The larger-editor hint wins over password when both are set. Password wins over string
        // options only when the hint is exactly true in lower case, since TRUE falls through to a
        // pick list.
        field(r, "both", 0, null, "field_password", "true", "field_largerEditor", "true");
        field(r, "pwOpts", 0, opts, "field_password", "true");
        field(r, "pick", 0, opts, "field_password", "TRUE");
        field(r, "text", 0, null);
        field(r, "list", 1, opts).setContentType("s");
        r.addField(new NSRecord("rec"));
        PipelineRecordProperties p = new PipelineRecordProperties(r);
        assertEquals(DT_LARGE_EDITOR, (int) p.getFieldProperties("both").getStringDisplayType());
        assertEquals(DT_PASSWORD, (int) p.getFieldProperties("pwOpts").getStringDisplayType());
        assertEquals(DT_PICK_LIST, (int) p.getFieldProperties("pick").getStringDisplayType());
        assertArrayEquals(opts, p.getFieldProperties("pick").getPickListChoices());
        assertEquals(DT_TEXT_FIELD, (int) p.getFieldProperties("text").getStringDisplayType());
        // A list field or a nested record gets no string display type, and a field whose content
        // type was set by name alone yields no ContentType.
        assertNull(p.getFieldProperties("list").getStringDisplayType());
        assertNull(p.getFieldProperties("rec").getStringDisplayType());
        assertNull(p.getFieldProperties("list").getContentType());
    }
}
