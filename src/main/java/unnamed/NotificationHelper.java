/*
 * Thin static wrappers over NotificationManager. The tag and id together name a notification, so a
 * cancel only removes what was shown with the same pair.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;

class NotificationHelper {
    static void cancelNotification(NotificationManager manager, String tag,
            int notificationId) {
        manager.cancel(tag, notificationId);
    }

    public static void showNotification(NotificationManager manager,
            String tag, int notificationId, Notification notification) {
        manager.notify(tag, notificationId, notification);
    }
}
