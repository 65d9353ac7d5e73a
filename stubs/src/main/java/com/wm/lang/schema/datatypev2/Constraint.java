// Stands in for the integration server's schema types: one facet of a simple type.
package com.wm.lang.schema.datatypev2;

/**
 * A facet: its type code (0 length ... 11 whiteSpace) and its values.
 */
public class Constraint {

    private final int facetType;
    private final String[] value;

    public Constraint(int facetType, String... value) {
        this.facetType = facetType;
        this.value = value;
    }

    public int getFacetType() { return facetType; }

    public String[] getValue() { return value; }
}
