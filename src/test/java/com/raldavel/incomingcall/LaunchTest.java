/*
 * Drives the splash screen through its first and later launches under Robolectric, with the shadow
 * main looper standing in for time. Each test builds a SplashActivity, answers its permission
 * request through onRequestPermissionsResult, and then clicks the privacy dialog's buttons. It
 * reads the stored "contact" and "privacy" flags through Preferences. Those flags stay in place
 * between the activity instances built within one test, which is how a second launch can skip the
 * request and the dialog. results and assertOpened are static so the other test classes can import
 * them.
 */
package com.raldavel.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.raldavel.incomingcall.activity.MainActivity;
import com.raldavel.incomingcall.activity.SplashActivity;
import com.raldavel.incomingcall.util.Preferences;
import com.ldx.ola.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The five permissions the first launch must ask for at once; the tests compare only the count
     * against the request, not the order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE};

    @Test
    public void agreeingOpensMainTwoSecondsLaterAndTheNextLaunchSkipsTheDialogAndRequest() {
        // setup() runs the activity through create, start and resume, so the permission request
        // and the privacy dialog already exist when it returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(PERMISSIONS.length, request.requestedPermissions.length);
        // Drains anything already queued as a started activity, so the later null check sees only
        // starts that follow the agreement.
        shadowOf(splash).getNextStartedActivity();
        // Grants the permissions in the shadow application as well as in the callback, so a check
        // of the granted state agrees with the answer given below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Five grants, one per entry of PERMISSIONS, is the only answer that stores "contact" as
        // true.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(PackageManager.PERMISSION_GRANTED, 5));
        assertTrue(Preferences.get().getBoolean("contact", false));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Preferences.get().getBoolean("privacy", false));
        // The switch to MainActivity is delayed by two seconds: after 1900 ms of looper time
        // nothing has started yet, and the remaining 100 ms makes it start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertOpened(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        // The splash finishes itself once it has handed over to MainActivity.
        assertTrue(splash.isFinishing());

        // The second launch finds "contact" and "privacy" already stored, so it asks for no
        // permissions and shows no new dialog; the latest dialog is still the one from the first
        // launch.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertOpened(MainActivity.class, shadowOf(again).getNextStartedActivity());

        // A launch left with back and destroyed before its two seconds pass must never start
        // MainActivity, so the delayed start has to be cancelled on the way out.
        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        closed.get().onBackPressed();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void refusingClosesTheSplashAndOpensNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drains earlier starts so the null check after five seconds proves that refusing starts
        // nothing.
        shadowOf(splash).getNextStartedActivity();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_refuse).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The default passed is true, so a false result means refusing wrote false explicitly
        // rather than leaving the key unset.
        assertFalse(Preferences.get().getBoolean("privacy", true));
    }

    @Test
    public void aRefusedOrInterruptedPermissionRequestIsAskedAgainOnTheNextLaunch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] oneRefused = results(PackageManager.PERMISSION_GRANTED, 5);
        // Only the fifth result, CALL_PHONE, is denied; a single denial is enough to store
        // "contact" as false.
        oneRefused[4] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, oneRefused);
        assertFalse(Preferences.get().getBoolean("contact", true));
        // Sets the flag back to true so the next call can show that an empty answer also clears
        // it.
        Preferences.get().putBoolean("contact", true);
        // Empty arrays are what an interrupted request delivers, and they count as a refusal.
        splash.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertFalse(Preferences.get().getBoolean("contact", true));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next launch asks again with the same request code, because "contact" is still false.
        assertEquals(request.requestCode, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    /**
     * Builds an array of count copies of result, for example results(GRANTED, 5) gives five
     * grants; callers may change single entries afterwards.
     */
    static int[] results(int result, int count) {
        int[] results = new int[count];
        Arrays.fill(results, result);
        return results;
    }

    /**
     * Compares class names only, so it passes for any intent that targets the activity, whatever
     * its action or extras.
     */
    static void assertOpened(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }
}
