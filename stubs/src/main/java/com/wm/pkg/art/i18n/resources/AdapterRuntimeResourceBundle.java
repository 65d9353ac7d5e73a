// Stands in for the adapter runtime's message bundle: the texts of the runtime's codes that the
// library raises.
package com.wm.pkg.art.i18n.resources;

import java.util.ListResourceBundle;

/**
 * The runtime's messages by code "major.minor".
 */
public class AdapterRuntimeResourceBundle extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][] {
            {"115.3203", "The listener has no listener node."},
            {"115.3204", "The listener node has no name."},
            {"115.3253", "No enabled notification of the listener {0} supports the data it received."},
            {"115.3257", "The listener {0} failed more often than its retry limit allows and was disabled: {1}"},
            {"115.3258", "The listener {0} failed: {1}"},
            {"116.3010", "The notification {0} could not publish its document: {1}"},
            {"116.3108", "The message ID {0} is longer than {1} characters."},
            {"116.3143", "The service {0} of the notification {1} failed."},
        };
    }
}
