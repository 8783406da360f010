/*
 * Static helpers: a check for the overlay permission and two launchers for the settings screens
 * where the user can grant it or manage the app.
 */
package com.raldavel.incomingcall.windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay-window permission and the settings pages that grant it.
 */
public class WindowUtil {
    public static boolean hasFloatingWindowPermission(Context context) {
        // Before API 23 the manifest permission alone grants it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens this package's overlay permission page; the result arrives with requestCode.
     */
    public static void openWindowPermissionSettingPage(Activity activity, int requestCode) {
        // The package URI leads straight to this app's toggle rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the phone manager app (vivo) where it is installed, else this app's details page.
     */
    public static void goVivoMainager(Activity activity) {
        // Null when that package isn't installed or has no launcher entry, which triggers the
        // fallback.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (intent == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Started without a result, so the caller learns nothing about what the user changed.
        activity.startActivity(intent);
    }
}
