package com.wm.adk.metadata;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A set of properties that can be loaded from an IData and applied to the
 * JavaBean properties of an object through reflection.
 */
public class AdapterValues extends Properties
{
	/**
	 * Every key must be a String; for a Properties object this is the serialization version of the
	 * class.
	 */
	private static final long serialVersionUID = -5520166227832010591L;

    /**
     * Checks whether the given name is a properties or not.
     * @param name java.lang.String
     * @return boolean
     */
    public boolean isProperty(String name) 
    { 
        return containsKey(name); 
    }
    
    /**
     * Determines if the value is considered "true".
     *
     * @param value  The string value.
     * @return boolean True if value is "true" or "Y" (ignoring case) or "1", false otherwise.
     */
    public static boolean isTrue(String value) 
    { 
        return (value != null && 
		 ( value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("Y")));
    }

    /**
     * Loads properties from an IData.
     *
     * @param pipeline The IData.
     */
    public void loadFromIData(IData pipeline) 
    {
        // Keys are copied as they come, and a later duplicate key overwrites an earlier one. An
        // empty IData loads nothing. Non-String values such as nested IData are stored as objects,
        // so getProperty returns null for them while get returns the object.
        IDataCursor cursor = pipeline.getCursor();
        if (cursor.first()) {
            do {
                String key = cursor.getKey();
                Object value = cursor.getValue();
                // Hashtable rejects null values, so a null entry is kept as an empty string
                // instead. For a numeric property that empty string later fails to parse.
                if (value != null)
                    put(key, value);
                else
                    setProperty(key, "");
            } while (cursor.next());
        }
        cursor.destroy();
    }
    
    
    /**
     * Sets properties of a JavaBean.
     * @param theObject the object whose properties are set
     */
    public void setProperties(Object theObject, 
                          Hashtable<String, Boolean> wasSet,
                          boolean ignoreError) throws AdapterException 
    {
        //  Walk through all the properties.  
        Class theClass                   = theObject.getClass();
        // Keys come in Hashtable order, not insertion order. Keys applied before a failing key
        // stay applied when the failure is thrown.
        for (Enumeration<?> e = keys(); e.hasMoreElements() ;) {
            // Any key that is not a String throws ClassCastException here, outside the error
            // handling below.
            String key = (String) e.nextElement();
            String subKey                = key;
            Object value                 = get(key);
            Class subClass               = theClass;  
            Object subObject             = theObject;
            
            try {
            try {
                
                // Drill down to the object we want to work with.
                if (key.indexOf('.') != -1) {
                    // A dotted key such as "conn.host" calls getConn() on the target and then
                    // setHost(...) on the object it returns. Every token but the last needs a
                    // getter, and a null result fails on getClass and is reported as 114.542.
                    StringTokenizer t = new StringTokenizer(key, ".");
                    // StringTokenizer skips empty tokens, so "a..b" acts like "a.b" and a trailing
                    // dot is ignored. A key made only of dots has no tokens: the first nextToken
                    // throws, and subKey stays the whole key.
                    try {
                        //  Get the value of the property.
                        for (;;) {
                            subKey = t.nextToken();
                            if (!t.hasMoreTokens())
                                break;
                            PropertyDescriptor prop = new PropertyDescriptor(subKey, subClass, getMethodName("get", subKey), null);
                            Method readMethod = prop.getReadMethod();
                            subObject = readMethod.invoke(subObject, (Object []) null);
                            subClass = subObject.getClass();
                        }
                    }
                    catch (NoSuchElementException e1) {
                    }
                }
                
                //  Get information on the property.
                String methodName = getMethodName("set", subKey);
                // Only a setter named set plus the capitalized subKey is looked up, and no getter
                // is needed at this point.
                PropertyDescriptor prop = new PropertyDescriptor(subKey, subClass, null, methodName);
                Method writeMethod = prop.getWriteMethod();
                if (writeMethod == null)
		    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.541", new String[] { subClass.getName(), prop.getName() }, null, null);
                
                // The conversion follows the setter's parameter type. For numeric primitives, a
                // null value, or one that is neither the wrapper nor a String, goes to
                // valueOf(null), which throws NumberFormatException. That is reported as 114.542,
                // as is an unparsable string such as "12a".
                String type = prop.getPropertyType().getName();
                
                // The setter is called only for a Character or a non-empty String, using the first
                // character, so "yes" sets 'y'. Otherwise the setter is skipped, yet the key is
                // still marked in wasSet.
                if (type.equals("char")) {
                    if (value != null) {
                        Class c = value.getClass();
                        if (c == Character.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class && ((String)value).length() > 0) {
                            writeMethod.invoke(subObject, new Object [] { new Character(((String)value).charAt(0)) });
                        }
                    }
                } else if (type.equals("byte")) {
                    if (value == null) {
                        writeMethod.invoke(subObject, new Object [] { Byte.valueOf((String)null) });
                    } else {
                        Class c = value.getClass();
                        if (c == Byte.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class) {
                            writeMethod.invoke(subObject, new Object [] { Byte.valueOf((String)value) });
                        } else {
                            writeMethod.invoke(subObject, new Object [] { Byte.valueOf((String)null) });
                        }
                    }
                } else if (type.equals("short")) {
                    if (value == null) {
                        writeMethod.invoke(subObject, new Object [] { Short.valueOf((String)null) });
                    } else {
                        Class c = value.getClass();
                        if (c == Short.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class) {
                            writeMethod.invoke(subObject, new Object [] { Short.valueOf((String)value) });
                        } else {
                            writeMethod.invoke(subObject, new Object [] { Short.valueOf((String)null) });
                        }
                    }
                } else if (type.equals("int")) {
                    if (value == null) {
                        writeMethod.invoke(subObject, new Object [] { Integer.valueOf((String)null) });
                    } else {
                        Class c = value.getClass();
                        if (c == Integer.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class) {
                            writeMethod.invoke(subObject, new Object [] { Integer.valueOf((String)value) });
                        } else {
                            writeMethod.invoke(subObject, new Object [] { Integer.valueOf((String)null) });
                        }
                    }
                } else if (type.equals("long")) {
                    if (value == null) {
                        writeMethod.invoke(subObject, new Object [] { Long.valueOf((String)null) });
                    } else {
                        Class c = value.getClass();
                        if (c == Long.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class) {
                            writeMethod.invoke(subObject, new Object [] { Long.valueOf((String)value) });
                        } else {
                            writeMethod.invoke(subObject, new Object [] { Long.valueOf((String)null) });
                        }
                    }
                } else if (type.equals("float")) {
                    if (value == null) {
                        writeMethod.invoke(subObject, new Object [] { Float.valueOf((String)null) });
                    } else {
                        Class c = value.getClass();
                        if (c == Float.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class) {
                            writeMethod.invoke(subObject, new Object [] { Float.valueOf((String)value) });
                        } else {
                            writeMethod.invoke(subObject, new Object [] { Byte.valueOf((String)null) });
                        }
                    }
                } else if (type.equals("double")) {
                    if (value == null) {
                        writeMethod.invoke(subObject, new Object [] { Double.valueOf((String)null) });
                    } else {
                        Class c = value.getClass();
                        if (c == Double.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class) {
                            writeMethod.invoke(subObject, new Object [] { Double.valueOf((String)value) });
                        } else {
                            writeMethod.invoke(subObject, new Object [] { Double.valueOf((String)null) });
                        }
                    }
                } else if (type.equals("boolean")) {
                    // A null value, or one that is neither Boolean nor String, sets false because
                    // isTrue(null) is false.
                    if (value == null) {
                        writeMethod.invoke(subObject, new Object [] { isTrue((String)null) ? Boolean.TRUE : Boolean.FALSE });
                    } else {
                        Class c = value.getClass();
                        if (c == Boolean.class) {
                            writeMethod.invoke(subObject, new Object [] { value });
                        } else if (c == String.class) {
                            writeMethod.invoke(subObject, new Object [] { isTrue((String)value) ? Boolean.TRUE : Boolean.FALSE});
                        } else {
                            writeMethod.invoke(subObject, new Object [] { isTrue((String)null) ? Boolean.TRUE : Boolean.FALSE });
                        }
                    }
                } else if (type.indexOf("[") != -1) {
                    // Primitive array types use the names from Class.getName, e.g. "[I" for int[].
                    // The value must already be that array; a String throws ClassCastException,
                    // reported as 114.542. Object arrays such as String[] take the last branch
                    // unchanged.
                    if (type.equals("[I")) {
                        int [] ints = (int []) value;
                        writeMethod.invoke(subObject, new Object [] { ints });
                    } else if (type.equals("[Z")) {
                        boolean [] booleans = (boolean []) value;
                        writeMethod.invoke(subObject, new Object [] { booleans });
                    } else if (type.equals("[C")) {
                        char [] chars = (char []) value;
                        writeMethod.invoke(subObject, new Object [] { chars });
                    } else if (type.equals("[F")) {
                        float [] floats = (float []) value;
                        writeMethod.invoke(subObject, new Object [] { floats });
                    } else if (type.equals("[D")) {
                        double [] doubles = (double []) value;
                        writeMethod.invoke(subObject, new Object [] { doubles });
                    } else if (type.equals("[S")) {
                        short [] shorts = (short []) value;
                        writeMethod.invoke(subObject, new Object [] { shorts });
                    } else if (type.equals("[B")) {
                        byte [] bytes = (byte []) value;
                        writeMethod.invoke(subObject, new Object [] { bytes });
                    } else if (type.equals("[J")) {
                        long [] longs = (long []) value;
                        writeMethod.invoke(subObject, new Object [] { longs });
                    } else {
                        writeMethod.invoke(subObject, new Object [] { value });
                    }
                } else {
                    writeMethod.invoke(subObject, new Object [] { value });
                }
                
                // The key is marked only after the setter returned, so a key that failed in this
                // call is never added here.
                if (wasSet != null)
                    wasSet.put(key, Boolean.TRUE);
            } catch (InvocationTargetException ite) {
                throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.542", new String[] { subClass.getName(), subKey }, null, ite);  
	    } catch (IntrospectionException ie) {
                // No setter was found. If a getter exists, the key is skipped without error; if
                // neither exists, the failure is wrapped as 114.542.
                try {
                    String methodName = getMethodName("get", subKey);
                    PropertyDescriptor prop = new PropertyDescriptor(subKey, subClass, methodName, null);
                    Method readMethod = prop.getReadMethod();
                    if (readMethod == null)
                        throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.563", new String[] { subClass.getName(), prop.getName() }, null, null);
                } catch (Throwable tt) {
                    throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.542", new String[] { subClass.getName(), subKey }, null, tt); 
                }  
            } catch (Exception ex) {
                throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.542", new String[] { subClass.getName(), subKey }, null, ex);  
            }
            } catch (AdapterException ae) {
                // A failure is swallowed when ignoreError is true, or when wasSet already records
                // this key as set, e.g. from an earlier call.
                if (!ignoreError && (wasSet == null || wasSet.get(key) == null)) {
                    //  Report what went wrong at the outer level.
                    if (wasSet != null)
                        throw ae;
		    else
                        throw ae;
                }
            }
        }
    }
    
    //  Treat a string with newlines as an array of strings.
    /**
     * Converts a string containing newline characters to an array of strings.
     * If s is null, it will be returned.
     *
     * @param s a string
     * @return an array of strings
     */
    public static String[] toArray(String s) {
        // Create array of strings
        if (s == null) {
            return null;
        }
        // Inverse of fromArray. The newline that newlineJoin puts after the last element adds no
        // extra element, so {"a", ""}, joined as a followed by two newlines, splits back into
        // {"a", ""}.
        String[] v = splitSequenceString(s);

        // Unescape the strings
        for (int i = 0; i < v.length; ++i) {
            v[i] = unescape(v[i]);
        }

        return v;
    }

    /**
     * Converts a string array to a string separated by newline characters.
     *
     * @param arr an array of strings
     * @return a string
     */
    public static String fromArray(String [] arr) {
        // Escape the strings in the list
        for (int i = 0; i < arr.length; ++i) {
            // The caller's array is overwritten with the escaped strings. A null element becomes
            // an empty string and comes back from toArray as one.
            arr[i] = AdapterValues.escape(arr[i]);
        }
        // Build a serialized string
        return newlineJoin(arr);
    }

    /**
     * Splits a string into fields separated by newline characters.
     * An empty string gives an empty array.
     * @param s  the string to split
     * @return a string array consisting of the split strings
     */
    private static String[] splitSequenceString(String s) {
        String[] r;
        if (s.length() > 0) {
            r = newlineSplit(s);
        } else {
            r = new String[0];
        }

        return r;
    }

    /**
     * Splits a string into fields separated by newline characters.
     * @param s  the string to split
     * @return an array of strings consisting of the newline split strings
     */
    private static String [] newlineSplit(String s) {
        Vector<String> v = new Vector<String>();
        int index = 0;
        // Each newline ends one element. Text after the last newline becomes a final element only
        // if it is non-empty, so "a\nb" and "a\nb\n" both give {"a", "b"}, while "\n" gives {""}.
        for (int fromIndex = 0; index != -1; fromIndex = index + 1) {
            if ((index = s.indexOf('\n', fromIndex)) != -1) {
                v.addElement(s.substring(fromIndex, index));
            } else {
                if (fromIndex < s.length()) {
                    v.addElement(s.substring(fromIndex));
                }
            }
        }
        String [] arr = new String [v.size()];
        v.copyInto(arr);
        return arr;
    }

    /**
     * Joins strings with a newline character.
     * @param arr an array of strings to join
     * @return a newline separated string
     */
    private static String newlineJoin(String arr[]) {
        // Build a serialized string
        StringBuffer s = new StringBuffer();
        // Every element, the last included, is followed by a newline, so {"a", "b"} gives
        // "a\nb\n". An empty array gives an empty string.
        for (int i = 0; i < arr.length; ++i) {
            s.append(arr[i]);
            s.append('\n');
        }
        return s.toString();
    }

    /**
     * Escapes newline and backslash characters.
     * Newline is replaced by \n.  Backslash is replaced by \\.
     * @param s the string to escape
     * @return the escaped string
     */
    private static String escape(String s) {
        // The buffer is created only at the first backslash or newline, holding the text before
        // it. A string with neither is returned as the same instance. A newline becomes a
        // backslash and n, and a single backslash is doubled.
        StringBuffer out = null;

        // null is written as an empty string, so after a round trip it reads back as "".
        if (s == null) {
            return "";
        }

        int len = s.length();
        for (int index = 0; index < len; ++index) {
            char c = s.charAt(index);
            switch (c) {
            case '\\':
            case '\n':
                if (out == null) {
                    out = new StringBuffer(s.substring(0, index));
                }

                // Escape the character
                out.append('\\');
                switch (c) {
                case '\\':
                    out.append(c);
                    break;
                case '\n':
                    out.append('n');
                    break;
                }
                break;
            default:
                if (out != null) {
                    out.append(c);
                }
            }
        }

        if (out != null) {
            return out.toString();
        } else {
            return s;
        }
    }

    /**
     * Unescapes the \n and \\ from a string.
     * \n will be replaced with a newline, and
     * \\ will be replaced with a single backslash.
     *
     * @param s The string to unescape
     * @return The string with all escaped characters resolved
     */
    private static String unescape(String s) {
        StringBuffer out = null;

        int len = s.length();
        boolean escape = false;

        for (int index = 0; index < len; ++index) {
            char c = s.charAt(index);

            if (escape) {
                escape = false;
            } else {
                if (c == '\\') {
                    escape = true;
                } else if (out != null) {
                    out.append(c);
                }
                continue;
            }

            // Here c follows a backslash. n becomes a newline, a backslash becomes one backslash,
            // and any other character is kept with the backslash dropped.
            switch(c) {
            case '\\':
            case 'n':
                if (out == null) {
                    // index is at least 1 here, since an escaped character always follows a
                    // backslash. The buffer takes the text before that backslash.
                    out = new StringBuffer(s.substring(0, index - 1));
                }
                break;
            default:
                if (out == null) {
                    out = new StringBuffer(s.substring(0, index - 1));
                }
                out.append(c);
                break;
            }

            // Un-escape the character
            switch(c) {
            case '\\':
                out.append(c);
                break;
            case 'n':
                out.append('\n');
                break;
            }
        }

        if (out != null) {
            return out.toString();
        } else {
            return s;
        }
    }

    /**
     * Builds an accessor method name from a prefix and a property name.
     * @param prefix String
     * @param key String
     * @return String
     */
    private String getMethodName(String prefix, String key) 
    {
        // Example: ("set", "userName") gives "setUserName". An empty key throws
        // StringIndexOutOfBoundsException, which setProperties reports as 114.542.
        return prefix + Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }
}
