package com.wm.adk.metadata;

/**
 * The value of one node of a resource domain's tree view.
 */
public class ResourceDomainTreeNodeValue extends ResourceDomainValue 
{
        public ResourceDomainTreeNodeValue(String name) 
        {
            super(name);
        }
}
