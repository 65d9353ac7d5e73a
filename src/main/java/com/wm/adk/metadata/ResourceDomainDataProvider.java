package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;

/**
 * A template that gives the values of its resource domains.
 */
public interface ResourceDomainDataProvider 
{
    void registerResourceDomain(WmAdapterAccess access) throws AdapterException;

    ResourceDomainValues[] adapterResourceDomainLookup(String serviceName, String resourceDomainName, String[][] values) throws AdapterException;

    Boolean adapterCheckValue(String serviceName, String resourceDomainName, String[][] values, String key) throws AdapterException;
}
