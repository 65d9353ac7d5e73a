package com.wm.adk.metadata;

import com.wm.lang.ns.NSField;

/**
 * Properties of a pipeline variable: the base that holds the server's field.
 */
public class PipelineVariableProperties 
{
    protected NSField _field;

    PipelineVariableProperties(NSField field) 
    {
        _field = field;
    }
}
