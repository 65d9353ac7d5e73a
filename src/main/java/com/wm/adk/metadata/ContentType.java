package com.wm.adk.metadata;

import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;

import java.util.HashMap;

/**
 * Read-only view of the facets of a Datatype, looked up by facet type code: 0 length, 1 minLength,
 * 2 maxLength, 3 pattern, 4 enumeration, 5 minInclusive, 6 minExclusive, 7 maxInclusive, 8
 * maxExclusive, 9 totalDigits, 10 fractionDigits, 11 whiteSpace.
 */
public class ContentType 
{
/**
 *   XML Whitespace Facet - collapse - replace tabs, cr, lf with spaces, and
 *   collapse sections of whitespace into a single space. 
 *   Leading and trailing whitespace is removed.
 */
    public static final int WS_COLLAPSE = 1;
        
/**
 *   XML Whitespace Facet - replace - replace tabs, cr, lf with spaces.
 */
    public static final int WS_REPLACE  = 2;
        
/**
 *   XML Whitespace Facet - preserve - preserve all whitespace characters.
 */
    public static final int WS_PRESERVE = 3;

    private Datatype _type;
    private HashMap<Integer, Constraint> _constraintMap = null;

    /**
     * Package-private, so instances are created inside this package, e.g. by
     * PipelineFieldProperties.getContentType.
     */
    ContentType(Datatype type) 
    {
        _type = type;
    }

/**
     * Returns the name of this Datatype.
     * @return  The name as a string.
     */
    public String getName() 
    { 
        return _type.getName(); 
    }

/**
     * Returns the source name of this Datatype.
     * @return  The name as a string.
     */
    public String getBaseName() 
    {
        return _type.getSourceName(); 
    }

    /**
     * Returns the value specified for the <code>length</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>length</code> facet or null if none specified
     */
    public Integer getLength()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(0);
        if (vals != null) {
            // Only the first value is used. A value that is not a whole number, such as a bound of
            // "1.5", throws NumberFormatException; the other integer getters parse the same way.
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>minLength</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>minLength</code> facet or null if none specified
     */
    public Integer getMinLength()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(1);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>maxLength</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>maxLength</code> facet or null if none specified
     */
    public Integer getMaxLength()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(2);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns values specified for the <code>pattern</code> facet for this custom
     * Datatype object.
     *
     * @return values of the <code>pattern</code> facet or null if none specified
     */
    public String[] getPattern()
    {
        // Pattern and enumeration can hold several values, so the whole array is returned.
        return getConstraintSetting(3);
    }

    /**
     * Returns values specified for the <code>enumeration</code> facet for this custom
     * Datatype object.
     *
     * @return values of the <code>enumeration</code> facet or null if none specified
     */
    public String[] getEnumeration()
    {
        return getConstraintSetting(4);
    }

    /**
     * Returns the value specified for the <code>minInclusive</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>minInclusive</code> facet or null if none specified
     */
    public Integer getMinInclusive()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(5);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>maxInclusive</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>maxInclusive</code> facet or null if none specified
     */
    public Integer getMaxInclusive()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(7);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>minExclusive</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>minExclusive</code> facet or null if none specified
     */
    public Integer getMinExclusive()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(6);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>maxExclusive</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>maxExclusive</code> facet or null if none specified
     */
    public Integer getMaxExclusive()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(8);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>totalDigits</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>totalDigits</code> facet or null if none specified
     */
    public Integer getTotalDigits()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(9);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>fractionDigits</code> facet for this custom
     * Datatype object.
     *
     * @return value of the <code>fractionDigits</code> facet or null if none specified
     */
    public Integer getFractionDigits()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(10);
        if (vals != null) {
            result = Integer.valueOf(vals[0]);
        }
        return result;
    }

    /**
     * Returns the value specified for the <code>whiteSpace</code> facet for this custom
     * Datatype object.
     * 
     *  * replace - replace tabs, cr, lf with spaces
     *  * preserve - preserve all whitespace
     *  * collapse - replace tabs, cr, lf with spaces, and collapse
     *               sections of whitespace into a single space.
     *               Leading and trailing whitespace is removed.
     *
     * The return value will correspond to the Java int defined constants:
     * <code>WS_COLLAPSE</code>, <code>WS_REPLACE</code>, and <code>WS_PRESERVE</code>.
     * These values are described above.
     *
     * @return value of the <code>whiteSpace</code> facet or null if none specified
     */
    public Integer getWhiteSpaceHandling()
    {
        Integer result = null;
        String[] vals = getConstraintSetting(11);
        
        if (vals != null) {
            // The facet's keyword maps to WS_COLLAPSE, WS_REPLACE or WS_PRESERVE; any other value
            // is parsed as an integer, to be compared with those constants.
            String ws = vals[0];
            result = "collapse".equals(ws) ? WS_COLLAPSE : "replace".equals(ws) ? WS_REPLACE
                    : "preserve".equals(ws) ? WS_PRESERVE : Integer.valueOf(ws);
        }
        
        return result;
    }

    /**
     * Gets the value of a constraint.
     * @param type int
     * @return String[]
     */
    private String[] getConstraintSetting(int type)
    {
        String[] result = null;

        // initialize the map of constraints, if necessary
    	if (_constraintMap == null) {
    	    // The map is built once, on first use, so constraints added to the Datatype afterwards
    	    // are not seen. If two constraints share a facet type, the later one in the array
    	    // wins.
    	    _constraintMap = new HashMap<Integer, Constraint>();
    	    Constraint[] clist = _type.getConstraints();

            // Convert the array to a map keyed by the facet type to
            // simplify retrieval later.
            for (int i=0; i < clist.length; i++) {
                _constraintMap.put(clist[i].getFacetType(), clist[i]);
            }
    	}

        // get constraint from the map of constraints
    	Constraint c = _constraintMap.get(type);

        // get value of constraint
    	if (c != null) {
    	    // A facet with no constraint gives null, which every getter passes on as null.
    	    result = c.getValue();
    	}

    	return result;
    }

}
