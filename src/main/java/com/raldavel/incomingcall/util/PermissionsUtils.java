/*
 * A runtime-permission helper shared as a singleton. chekPermissions filters out the permissions
 * already granted and either reports success at once or starts one system request under code 100.
 * The activity must pass the arguments of its own onRequestPermissionsResult to the method of the
 * same name here, which turns the answer into passPermissons or forbitPermissons on the stored
 * callback.
 */
package com.raldavel.incomingcall.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the runtime permissions that are still missing and reports whether all were granted.
 */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils instance = new PermissionsUtils();

    /**
     * One slot for the whole app: a second chekPermissions call before the first answer replaces
     * the callback, so only the newer caller hears the result.
     */
    private IPermissionsResult mPermissionsResult;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionsUtils getInstance() {
        return instance;
    }

    /**
     * Passes at once where every permission is granted; else requests the missing ones, and the
     * activity's onRequestPermissionsResult hands the answer to onRequestPermissionsResult below.
     */
    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes belong to the activity's own requests and are ignored.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every entry must be granted; for example, [granted, denied] ends false and calls
            // forbitPermissons.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mPermissionsResult.passPermissons();
        } else {
            mPermissionsResult.forbitPermissons();
        }
    }
}
