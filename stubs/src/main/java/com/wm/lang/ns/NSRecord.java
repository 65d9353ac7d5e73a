// Stands in for the integration server's namespace: a record field with fields of its own.
package com.wm.lang.ns;

import java.util.ArrayList;
import java.util.List;

/**
 * A scalar record field and the fields it holds, in order.
 */
public class NSRecord extends NSField {

    private final List<NSField> fields = new ArrayList<NSField>();

    public NSRecord(String name) {
        super(name, FIELD_RECORD, 0);
    }

    public void addField(NSField field) {
        fields.add(field);
    }

    public NSField[] getFields() {
        return fields.toArray(new NSField[0]);
    }
}
