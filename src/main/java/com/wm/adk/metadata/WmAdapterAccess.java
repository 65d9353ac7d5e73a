package com.wm.adk.metadata;

/**
 * What an adapter registers its resource domains with. The runtime hands it in; the library calls nothing on it.
 */
public interface WmAdapterAccess 
{
}
