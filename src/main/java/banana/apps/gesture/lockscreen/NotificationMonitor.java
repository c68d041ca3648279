/*
 * Keeps a static snapshot of the active notifications. The snapshot is refreshed from the system
 * when the listener connects and again on every post or removal, so other code can read it through
 * getCurrentNotifications without holding the service.
 */
package banana.apps.gesture.lockscreen;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationMonitor extends NotificationListenerService {
    /**
     * Stays null until the listener first connects, so callers must handle null.
     */
    private static StatusBarNotification[] currentNotifications;

    public static StatusBarNotification[] getCurrentNotifications() {
        return currentNotifications;
    }

    @Override
    public void onListenerConnected() {
        currentNotifications = getActiveNotifications();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        currentNotifications = getActiveNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        currentNotifications = getActiveNotifications();
    }
}
