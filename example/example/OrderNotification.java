/*
 * Handles listener data of the form order:item, reporting an error for an empty item.
 */
package example;

import com.wm.adk.notification.NotificationEvent;
import com.wm.adk.notification.NotificationResults;
import com.wm.adk.notification.WmListenerNotification;

/**
 * The example listener's notification: takes the orders ("order:item") and fails on an empty one.
 */
public class OrderNotification extends WmListenerNotification {

    @Override
    public boolean supports(Object data) {
        // Data must be non-null, as toString is called on it; refund:nut gives false.
        return data.toString().startsWith("order:");
    }

    @Override
    public NotificationResults execute(NotificationEvent event) {
        // order:bolt gives bolt, and order: gives an empty item.
        String item = event.getData().toString().substring("order:".length());
        System.out.println("  order taken: " + (item.isEmpty() ? "(none)" : item));
        // hadError and the IllegalArgumentException are set together, only for an empty item.
        return new NotificationResults(nodeName(), item.isEmpty(), item.isEmpty() ? new IllegalArgumentException("empty order") : null);
    }

    @Override
    public String inputRecordName() {
        return null;
    }

    @Override
    public String outputRecordName() {
        return null;
    }
}
