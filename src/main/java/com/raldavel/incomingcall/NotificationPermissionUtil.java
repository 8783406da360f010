/*
 * Checks whether this app is an enabled notification listener and opens the system page where the
 * user can enable it. Both methods are static and hold no state.
 */
package com.raldavel.incomingcall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification access: whether this app has it, and the settings page that grants it.
 */
public class NotificationPermissionUtil {

    /**
     * Opens the notification-access settings; false where the phone has no such page.
     */
    public static boolean gotoNotificationAccessSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // The context may not be an activity, and starting an activity from a non-activity
            // context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when this package's name is among the listener packages the user has enabled.
     */
    public static boolean isNotificationListenersEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
