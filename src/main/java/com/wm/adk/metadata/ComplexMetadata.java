package com.wm.adk.metadata;

/**
 * Metadata of a template's input and output.
 */
public class ComplexMetadata 
{
    private boolean _passFullPipeline = false;

    /**
     * @param passFullPipeline whether the whole pipeline is passed on, rather than the declared fields
     */
    public void setPassFullPipeline(boolean passFullPipeline) 
    {
        _passFullPipeline = passFullPipeline;
    }

    public boolean isPassFullPipeline() 
    {
        return _passFullPipeline;
    }
}
