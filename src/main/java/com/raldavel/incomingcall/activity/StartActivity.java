/*
 * Walks the user through the permissions the incoming-call display needs: notification-listener
 * access, drawing over other apps, placing phone calls, and on vivo models a vendor permission
 * manager. Each button's selected state mirrors whether its permission is held, and each result is
 * also written to Preferences under "notify", "float_box" or "call". A click handler is attached
 * only when the permission is missing at creation. Results come back through
 * onRequestPermissionsResult for the call permission and onActivityResult for the window setting,
 * and notification access is re-read in onResume.
 */
package com.raldavel.incomingcall.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.raldavel.incomingcall.NotificationPermissionUtil;
import com.raldavel.incomingcall.util.Preferences;
import com.raldavel.incomingcall.widget.PermissionDialog;
import com.raldavel.incomingcall.windows.WindowUtil;
import com.ldx.ola.R;

public class StartActivity extends BaseActivity {
    /**
     * Latest known grant states, each written to Preferences under the key of the same name when
     * it changes.
     */
    boolean notify,call,float_box;
    private Button mTvNotiStatus;
    private Button mBtnWindowPermission;
    private Button mBtnManager;
    private Button mBtnPhonePermission;

    /**
     * Request codes that route replies to onActivityResult and onRequestPermissionsResult; the two
     * must stay distinct.
     */
    public static final int REQUEST_CODE_WINDOW_SETTING = 1;
    public static final int REQUEST_CODE_PHONE_PERMISSION = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_activity);

        mTvNotiStatus = findViewById(R.id.tv_notification_status);
        mTvNotiStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the boolean returned at click time, before the user has acted in system
                // settings; onResume refreshes the button but does not rewrite this preference.
                notify = NotificationPermissionUtil.gotoNotificationAccessSetting(StartActivity.this);
                Preferences.get().putBoolean("notify",notify);
            }
        });

        mBtnWindowPermission = findViewById(R.id.btn_window_permission);
        // If the permission is already granted at creation, no click listener is attached, so the
        // button stays inert for the life of this activity.
        if (!WindowUtil.hasFloatingWindowPermission(this)) {
            mBtnWindowPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WindowUtil.openWindowPermissionSettingPage(StartActivity.this, REQUEST_CODE_WINDOW_SETTING);
                }
            });
        } else {
            Preferences.get().putBoolean("float_box",true);
            mBtnWindowPermission.setSelected(true);
        }
        mBtnPhonePermission = findViewById(R.id.btn_phone_permission);
        // Same pattern as the window button; the listener calls requestPermissions, which exists
        // only from API 23, hence the annotation.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            mBtnPhonePermission.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_PHONE_PERMISSION);
                }
            });
        } else {
            Preferences.get().putBoolean("call",true);
            mBtnPhonePermission.setSelected(true);
        }

        mBtnManager = findViewById(R.id.btn_manager_permission);

        mBtnManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A case-sensitive substring test on the model name; on any model without "vivo"
                // in it, the click does nothing.
                if (Build.MODEL.indexOf("vivo") != -1) {
                    // Hide this window while the permission guide is shown
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Alpha 0 makes the whole activity window transparent; the dismiss listener in
                    // showPermissionDialog sets it back to 1.
                    lp.alpha = 0.0F;
                    getWindow().setAttributes(lp);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    showPermissionDialog();
                }
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PHONE_PERMISSION) {
            // An empty result array, which happens when the request is interrupted, is treated as
            // denied.
            call = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            Preferences.get().putBoolean("call",call);
            mBtnPhonePermission.setSelected(call);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume because the user may grant or revoke listener access in system
        // settings and then return here.
        mTvNotiStatus.setSelected(NotificationPermissionUtil.isNotificationListenersEnabled(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WINDOW_SETTING) {
            // The result code is ignored; the permission is queried again directly, so the stored
            // value reflects the real state whatever the settings page reports.
            float_box =WindowUtil.hasFloatingWindowPermission(this);
            Preferences.get().putBoolean("float_box",float_box);
            mBtnWindowPermission.setSelected(float_box);
        }
    }

    /**
     * Shows the guide dialog; when it is dismissed, opens the vivo manager through WindowUtil and
     * restores full window opacity.
     */
    public void showPermissionDialog() {
        PermissionDialog dialog = new PermissionDialog(StartActivity.this);
        dialog.show();

        // Registering after show() still works because dismissal only happens later, on user
        // action.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                WindowUtil.goVivoMainager(StartActivity.this);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0F;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

}
