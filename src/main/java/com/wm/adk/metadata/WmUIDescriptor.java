package com.wm.adk.metadata;

/**
 * Describes how a template's fields are shown. The runtime hands it in; the library calls nothing on it.
 */
public interface WmUIDescriptor 
{
}
