/*
 * Holds the activity it is built with and sends it to the overlay-permission settings page, with
 * the result requested under code 100.
 */
package com.raldavel.incomingcall.util;

import android.app.Activity;

import com.raldavel.incomingcall.windows.WindowUtil;

/**
 * Opens the overlay-window permission page for PermissionActivity's first button.
 */
public class JumpPermissionManagement {
    private Activity mActivity;

    public JumpPermissionManagement(Activity activity) {
        mActivity = activity;
    }

    public void jumpPermissionPage() {
        WindowUtil.openWindowPermissionSettingPage(mActivity, 100);
    }
}
