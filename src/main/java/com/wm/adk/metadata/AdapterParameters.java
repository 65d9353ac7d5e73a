package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a template: the bean properties that its class adds.
 */
public class AdapterParameters 
{
    private final Map<String, Class<?>> _parameters = new LinkedHashMap<String, Class<?>>();

    /**
     * Records the bean properties, name and type, that the object's class adds below stopClass.
     * @throws IllegalArgumentException if stopClass is not a superclass of the object's class
     */
    public void discoverParameters(Object object, Class<?> stopClass) throws AdapterException 
    {
        try {
            PropertyDescriptor[] props = Introspector.getBeanInfo(object.getClass(), stopClass).getPropertyDescriptors();
            for (int i = 0; i < props.length; i++)
                _parameters.put(props[i].getName(), props[i].getPropertyType());
        } catch (IntrospectionException ie) {
            throw new IllegalArgumentException(ie);
        }
    }

    /**
     * @return the parameters found, by name, with their types
     */
    public Map<String, Class<?>> getParameters() 
    {
        return _parameters;
    }
}
