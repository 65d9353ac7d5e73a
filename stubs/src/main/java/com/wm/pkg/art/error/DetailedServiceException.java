// Stands in for the adapter runtime's error type for a failed service or notification run.
package com.wm.pkg.art.error;

/**
 * A DetailedException from the runtime's own bundle.
 */
public class DetailedServiceException extends DetailedException {

    private static final long serialVersionUID = 1L;

    private DetailedServiceException(int major, int minor, String[] args) {
        super(major, minor, args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
    }

    /**
     * @param arg the one argument of the message
     */
    public static DetailedServiceException create(int major, int minor, String arg) {
        return new DetailedServiceException(major, minor, new String[] {arg});
    }
}
