package com.wm.adk.metadata;

/**
 * Describes the input fields of a template. The runtime hands it in; the library calls nothing on it.
 */
public interface WmDescriptor 
{
}
