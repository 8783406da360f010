/*
 * Three static launchers for settings pages, each started for a result with its own request code,
 * 101, 102 or 103, so the calling activity can tell which page returned.
 */
package com.raldavel.incomingcall.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The settings pages of PermissionActivity's guide; each result comes back with its request code.
 */
public class MobieUtil {

    public static void gotoNotificationAccessSetting(Activity activity) {
        // No package is named, so this opens the general list of notification listeners.
        activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 101);
    }

    /**
     * Android has no common auto-start page: this app's details page holds its background
     * settings.
     */
    public static void jumpStartInterface(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 102);
    }

    public static void goSystemSetting(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 103);
    }
}
