// Stands in for the integration server's namespace: a field of a document type.
package com.wm.lang.ns;

import com.wm.util.Values;

/**
 * A field: its name, type, dimensions, hints, string options and content type.
 */
public class NSField {

    /** The type of a String field. */
    public static final int FIELD_STRING = 1;

    /** The type of a record field. */
    public static final int FIELD_RECORD = 2;

    private final String name;
    private final int type;
    private final int dimensions;
    private Values hints;
    private String[] stringOptions;
    private Object contentType;

    /**
     * @param dimensions 0 for a scalar, 1 for a list
     */
    public NSField(String name, int type, int dimensions) {
        this.name = name;
        this.type = type;
        this.dimensions = dimensions;
    }

    public String getName() { return name; }

    public int getType() { return type; }

    public int getDimensions() { return dimensions; }

    public Values getHints() { return hints; }

    public void setHints(Values hints) { this.hints = hints; }

    public String[] getStringOptions() { return stringOptions; }

    public void setStringOptions(String[] stringOptions) { this.stringOptions = stringOptions; }

    public Object getContentType() { return contentType; }

    public void setContentType(Object contentType) { this.contentType = contentType; }
}
