package example;

import com.wm.adk.notification.WmAsynchronousNotification;

/**
 * The example adapter's polling notification: publishes what it found low in stock.
 */
public class LowStockNotification extends WmAsynchronousNotification {
}
