package com.wm.adk.metadata;

/**
 * The result of a resource domain look-up. The runtime hands it in; the library calls nothing on it.
 */
public interface LookUpResult 
{
}
