package com.wm.adk.metadata;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;

/**
 * Properties of a pipeline record and of its fields.
 */
public class PipelineRecordProperties extends PipelineVariableProperties 
{
    public PipelineRecordProperties(NSRecord record) 
    {
        super(record);
    }

    /**
     * @return the properties of the record's field of this name, or null if it has none
     */
    public PipelineFieldProperties getFieldProperties(String name) 
    {
        NSField[] fields = ((NSRecord) _field).getFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getName().equals(name))
                return new PipelineFieldProperties(fields[i]);
        }
        return null;
    }
}
