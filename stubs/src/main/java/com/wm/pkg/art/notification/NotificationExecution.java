// Stands in for the adapter runtime's record of one notification run: here only its results.
package com.wm.pkg.art.notification;

import com.wm.adk.notification.NotificationResults;
import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.notification.WmNotificationListener;

import java.util.List;

/**
 * One run of a listener's notifications on one piece of data.
 */
public class NotificationExecution {

    private NotificationResults results;

    public NotificationExecution(WmNotificationListener listener, List<WmNotification> notifications, Object data) {
    }

    /**
     * @param notification the notification that ran, or null where none did
     */
    public void setResults(WmListenerNotification notification, NotificationResults results) {
        this.results = results;
    }

    public NotificationResults getResults() {
        return results;
    }
}
