/*
 * Launch screen that opens MainActivity two seconds after privacy consent. Consent is saved in
 * Preferences under privacy, so later launches skip the dialog and post the delay at once.
 * Refusing stores false and finishes the splash. Until the contact flag is stored as true, each
 * launch also requests the permissions in perList through PermissionsUtils, whose callbacks save
 * the outcome. The same runnable is posted from either path and removed in onDestroy.
 */
package com.raldavel.incomingcall.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.raldavel.incomingcall.util.PermissionsUtils;
import com.raldavel.incomingcall.util.Preferences;
import com.raldavel.incomingcall.widget.PrivacyDialog;

public class SplashActivity extends BaseActivity {
    Handler handler = new Handler();
    boolean privacy = false, contact;
    /**
     * Finishing after starting MainActivity keeps the splash out of the back stack.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Preferences.get().init(this);
        contact = Preferences.get().getBoolean("contact", false);
        if (!contact) {
            // The permission request and the privacy flow run independently; the delayed move to
            // MainActivity does not wait for the permission answer.
            PermissionsUtils.getInstance().chekPermissions(this, perList, permissionsResult);
        }
        privacy = Preferences.get().getBoolean("privacy", false);
        if (!privacy) {
            showPrivacy();
        } else {
            handler.postDelayed(runnable, 2 * 1000);

        }
    }

    public void showPrivacy() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnAgreeListener(new PrivacyDialog.OnAgreeListener() {
            @Override
            public void agree() {
                Preferences.get().putBoolean("privacy", true);
                handler.postDelayed(runnable, 2 * 1000);
                dialog.dismiss();
            }
        });

        dialog.setOnRefuseLisenter(new PrivacyDialog.OnRefuseLisenter() {
            @Override
            public void refuse() {
                // Storing false brings the dialog back on the next launch; nothing was posted, so
                // MainActivity is not opened.
                Preferences.get().putBoolean("privacy", false);
                finish();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed during the delay (back pressed) must not open MainActivity afterwards.
        handler.removeCallbacks(runnable);
    }

    private String[] perList = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            // Once true, later launches skip the permission request entirely; a refusal keeps it
            // false so the request repeats.
            Preferences.get().putBoolean("contact", true);
        }

        @Override
        public void forbitPermissons() {
            Preferences.get().putBoolean("contact", false);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer to the same PermissionsUtils instance that made the request
        // in onCreate.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


}
