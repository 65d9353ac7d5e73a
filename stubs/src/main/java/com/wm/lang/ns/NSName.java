// Stands in for the integration server's namespace: the name of a node, "folder:node".
package com.wm.lang.ns;

/**
 * A namespace name such as "folder.sub:node".
 */
public class NSName {

    private final String fullName;

    private NSName(String fullName) {
        this.fullName = fullName;
    }

    public static NSName create(String fullName) {
        return new NSName(fullName);
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * @return the part after the colon, or the whole name where there is none
     */
    public String getNodeName() {
        return fullName.substring(fullName.indexOf(':') + 1);
    }

    @Override
    public String toString() {
        return fullName;
    }
}
