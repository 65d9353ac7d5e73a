/*
 * Collects ResourceDomainValue entries under a domain name, together with complete, can-validate
 * and disabled flags, and renders them as text or as an IData. The constructors fill the list from
 * parallel name arrays, from ready-made values, or from tree-node values. Values can also be added
 * later with addValue. The flags start false and can be changed at any time through the setters.
 */
package com.wm.adk.metadata;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Vector;

/**
 * Holds the values of a named resource domain.
 */
public class ResourceDomainValues 
{

        private String                  _name;
        private Vector<ResourceDomainValue> _values;
        /**
         * Only the parallel-array and ResourceDomainValue[] constructors set this to true;
         * otherwise it stays false until setComplete is called.
         */
        private boolean                 _complete     = false;
        private boolean                 _canValidate  = false;
        private boolean                 _disabled     = false;
        
        public ResourceDomainValues(String name) throws AdapterException 
        {
            _name = name;
            _values = new Vector<ResourceDomainValue>();
        }
        
        public ResourceDomainValues(String name, String[] names) throws AdapterException 
        {
            // Passes null for every optional array, so each value carries only its name.
            this(name, names, null, null, null);
        }
        
        public ResourceDomainValues(String name, String[] names, String[] displayNames, String[] endNames, boolean[] required) throws AdapterException 
        {
            // Runs first so the vector exists before any value is added.
            this(name);
            
            // A null names array throws error 114.561. An empty array is allowed and gives an
            // empty but complete domain.
            if (names == null) {
        	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.561", null, null, null);      
            }
            
            // Each optional array may be null and is then skipped; otherwise its length must match
            // names. For example, 3 names with 2 display names throws 114.562 naming
            // "displayNames".
            if (displayNames != null && displayNames.length != names.length)
        	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.562", new String[] { "displayNames" }, null, null);      
                
            if (endNames != null && endNames.length != names.length)
        	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.562", new String[] { "endNames" }, null, null);      

            if (required != null && required.length != names.length)
        	throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.562", new String[] { "required" }, null, null);      
            
            // Value i takes element i from each non-null optional array, so entries stay aligned
            // by index.
            for (int i = 0; i < names.length; ++ i) {
                ResourceDomainValue value = new ResourceDomainValue(names[i]);
                if (displayNames != null)
                    value.setDisplayName(displayNames[i]);
                if (endNames != null)
                    value.setEndName(endNames[i]);
                if (required != null)
                    value.setRequired(required[i]);
                _values.addElement(value);
            }
            
            _complete = true;
        }

        public ResourceDomainValues(String name, ResourceDomainValue[] v) throws AdapterException 
        {
            this(name);
            // v must not be null, because its length is read; its elements are added in array
            // order.
            for (int i = 0; i < v.length; ++ i)
                _values.addElement(v[i]);
            _complete = true;
        }


        /**
         * Unlike the other list constructors, this one leaves _complete false.
         */
        public ResourceDomainValues(String name, ResourceDomainTreeNodeValue[] v) throws AdapterException 
        {
            this(name);
            for (int i = 0; i < v.length; ++ i)
                _values.addElement(v[i]);
        }


        
        public void setComplete(boolean isComplete) { _complete = isComplete; }
        public void setCanValidate(boolean canValidate) { _canValidate = canValidate; }
        public void setDisabled(boolean isDisabled) { _disabled = isDisabled; }
        
        public String getName() 
        {
            return _name;
        }
        
        public void addValue(ResourceDomainValue data) 
        {
            _values.addElement(data);
        }
        
	/**
	 * Provides a formatted text representation of the records in the 
	 * ResourceDomainValues object.
	 */
        @Override
        public String toString() 
        {
            StringBuffer buf = new StringBuffer();
            // Each value is preceded by a newline and the three flag lines follow. Two values A
            // and B with all flags false give
            // "\nA\nB\nisComplete=false\ncanValidate=false\nisDisabled=false".
            for (int i = 0; i < _values.size(); ++ i) {
        	buf.append("\n");
        	ResourceDomainValue value = _values.elementAt(i);
                buf.append(value.toString());
            }
            
            if (_complete)
                buf.append("\nisComplete=true");
            else
                buf.append("\nisComplete=false");
            
            if (_canValidate)
                buf.append("\ncanValidate=true");
            else
                buf.append("\ncanValidate=false");

            if (_disabled)
                buf.append("\nisDisabled=true");
            else
                buf.append("\nisDisabled=false");
            
            return buf.toString();
        }
        
	/**
	 * Creates an IData representation of the ResourceDomainValues object
	 * and all the contained ResourceDomainValue objects.
	 * @return IData The IData representation of the values.
	 */
        public IData saveAsIData() 
        {
            IData pipeline = IDataFactory.create();
            
            IDataCursor cursor = pipeline.getCursor();
            
            IData[] valuesPipeline = new IData[_values.size()];
            for (int i = 0; i < _values.size(); ++ i) {
                ResourceDomainValue value = _values.elementAt(i);
                valuesPipeline[i] = IDataFactory.create();
                // Each value's own IData is copied into a newly created IData, one per array slot.
                IDataUtil.copy(value.saveAsIData(), valuesPipeline[i]);
            }
            
            // On a new cursor, successive insertAfter calls put resourceDomainName first and
            // values second.
            cursor.insertAfter("resourceDomainName", getName());
            cursor.insertAfter("values", valuesPipeline);
            
            // Moves to the last key so the three flags are appended after values, in the order
            // isComplete, canValidate, isDisabled.
            cursor.last();
            cursor.insertAfter("isComplete", _complete);
            
            cursor.insertAfter("canValidate", _canValidate);

            cursor.insertAfter("isDisabled", _disabled);
            
            cursor.destroy();
            
            return pipeline;
        }
        
}
