// Stands in for the integration server's settings, read here from Java system properties.
package com.wm.pkg.art.isproxy;

/**
 * The server's settings.
 */
public class Config {

    /**
     * @return the setting, or null where it is not set
     */
    public static String getProperty(String name) {
        return System.getProperty(name);
    }
}
