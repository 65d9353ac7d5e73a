// Stands in for the integration server's schema types: a simple type and its facets.
package com.wm.lang.schema.datatypev2;

/**
 * A named simple type derived from a source type, with its constraining facets.
 */
public class Datatype {

    private final String name;
    private final String sourceName;
    private final Constraint[] constraints;

    public Datatype(String name, String sourceName, Constraint... constraints) {
        this.name = name;
        this.sourceName = sourceName;
        this.constraints = constraints;
    }

    public String getName() { return name; }

    public String getSourceName() { return sourceName; }

    public Constraint[] getConstraints() { return constraints; }
}
