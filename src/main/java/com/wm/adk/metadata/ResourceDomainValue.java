package com.wm.adk.metadata;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

/**
 * One value of a resource domain: a name, and an optional display name, end name and required
 * flag.
 */
public class ResourceDomainValue 
{

        private String  _name;
        private String  _displayName  = null;
        private String  _endName      = null;
        private Boolean _required     = null;

        public ResourceDomainValue(String name) 
        {
            _name = name;
        }

        public void setDisplayName(String displayName) { _displayName = displayName; }
        public void setEndName(String endName) { _endName = endName; }
        public void setRequired(boolean isRequired) { _required = Boolean.valueOf(isRequired); }

        /**
         * Shows the name and what is set, on one line.
         */
        @Override
        public String toString() 
        {
            StringBuffer buf = new StringBuffer("name=" + _name);
            if (_displayName != null)
                buf.append(" displayName=" + _displayName);
            if (_endName != null)
                buf.append(" endName=" + _endName);
            if (_required != null)
                buf.append(" isRequired=" + _required);
            return buf.toString();
        }

        /**
         * @return an IData of the name and what is set
         */
        public IData saveAsIData() 
        {
            IData pipeline = IDataFactory.create();
            IDataCursor cursor = pipeline.getCursor();

            cursor.insertAfter("name", _name);
            if (_displayName != null)
                cursor.insertAfter("displayName", _displayName);
            if (_endName != null)
                cursor.insertAfter("endName", _endName);
            if (_required != null)
                cursor.insertAfter("isRequired", _required);

            cursor.destroy();
            return pipeline;
        }
}
