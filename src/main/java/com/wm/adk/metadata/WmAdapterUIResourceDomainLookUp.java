package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;

/**
 * A template that looks up resource domain values for the user interface.
 */
public interface WmAdapterUIResourceDomainLookUp 
{
    LookUpResult resourceDomainLookup(String lookupKey, String value, String[][] inputValues) throws AdapterException;
}
