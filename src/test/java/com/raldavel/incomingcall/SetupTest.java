/*
 * Covers the setup screens: StartActivity's permission rows and PermissionActivity's four-step
 * guide. Each test sets the device state through Robolectric shadows (overlay permission, granted
 * permissions, build model or manufacturer) before building the activity, because the activity
 * reads that state when it is created and again when it resumes. After each click the test
 * inspects the intents that were started, feeds back activity results or permission answers, and
 * then checks the selected state of the buttons, their labels and the flags stored in Preferences.
 * answer and label are the helpers for the guide's question dialog and its button texts.
 */
package com.raldavel.incomingcall;

import static com.raldavel.incomingcall.LaunchTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.raldavel.incomingcall.activity.PermissionActivity;
import com.raldavel.incomingcall.activity.StartActivity;
import com.raldavel.incomingcall.util.Preferences;
import com.ldx.ola.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void startScreenOpensEachSettingAndStoresWhatItLearns() {
        // Overlays start out disallowed, so the window button is not selected and keeps its click
        // listener.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();

        // Opening the listener settings stores "notify" right away, but the row is only shown as
        // selected once the system setting lists a listener of the app.
        start.findViewById(R.id.tv_notification_status).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
        assertTrue(Preferences.get().getBoolean("notify", false));
        assertFalse(start.findViewById(R.id.tv_notification_status).isSelected());
        Settings.Secure.putString(start.getContentResolver(), "enabled_notification_listeners", "com.ldx.ola/com.ldx.ola.Listener");
        // Pausing and resuming makes the activity read the enabled listeners again; without it the
        // selected state would not change.
        controller.pause().resume();
        assertTrue(start.findViewById(R.id.tv_notification_status).isSelected());

        start.findViewById(R.id.btn_window_permission).performClick();
        ShadowActivity.IntentForResult overlay = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        // The overlay page is opened for the app's own package, as a "package:" URI, and with a
        // request code the activity defines.
        assertEquals("package:com.ldx.ola", overlay.intent.getDataString());
        assertEquals(StartActivity.REQUEST_CODE_WINDOW_SETTING, overlay.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED, but the row still turns on: the activity asks
        // Settings whether overlays are now allowed instead of trusting the result code.
        shadowOf(start).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Preferences.get().getBoolean("float_box", false));
        assertTrue(start.findViewById(R.id.btn_window_permission).isSelected());

        start.findViewById(R.id.btn_phone_permission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The same request answered first with a denial and then with a grant shows that each
        // answer overwrites "call".
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(PackageManager.PERMISSION_DENIED, 1));
        assertFalse(Preferences.get().getBoolean("call", true));
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results(PackageManager.PERMISSION_GRANTED, 1));
        assertTrue(Preferences.get().getBoolean("call", false));
        assertTrue(start.findViewById(R.id.btn_phone_permission).isSelected());
    }

    @Test
    public void grantedPermissionsShowSelectedWithNoListener() {
        ShadowSettings.setCanDrawOverlays(true);
        // With both permissions present before creation, the rows are marked selected and no
        // listener is set, so pressing them again does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int button : new int[]{R.id.btn_window_permission, R.id.btn_phone_permission}) {
            assertTrue(start.findViewById(button).isSelected());
            assertFalse(start.findViewById(button).hasOnClickListeners());
        }
        // The flags are written while the activity is being created, even though nothing was
        // clicked.
        assertTrue(Preferences.get().getBoolean("float_box", false));
        assertTrue(Preferences.get().getBoolean("call", false));
    }

    @Test
    public void managerButtonOnVivoShowsTheGuideWhoseDismissalOpensTheManagerPage() {
        // On the default model the manager button shows no guide, so the window stays fully
        // opaque.
        StartActivity other = Robolectric.buildActivity(StartActivity.class).setup().get();
        other.findViewById(R.id.btn_manager_permission).performClick();
        assertEquals(1f, other.getWindow().getAttributes().alpha, 0f);
        // Builds that report this model get a guide dialog first; the window alpha drops to 0
        // while the guide is up.
        ShadowBuild.setModel("vivo X21");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_manager_permission).performClick();
        assertEquals(0f, start.getWindow().getAttributes().alpha, 0f);
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.guide_ok).performClick();
        // Dismissing the guide posts the page start to the main looper, so the looper is idled
        // before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.ldx.ola", page.getDataString());
        // Alpha is set back to 1 once the guide has closed and the details page for the app's
        // package has been started.
        assertEquals(1f, start.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void permissionGuideButtonsOpenTheirPagesAndTheAnswersRelabelThemAndLast() {
        PermissionActivity guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] pages = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_SETTINGS};
        int[] buttons = {R.id.btn_open1, R.id.btn_open2, R.id.btn_open3, R.id.btn_open4};
        // Button i opens pages[i] with request code 100 + i, for example the third button opens
        // the application details with 102; pressing the last button also finishes the guide.
        for (int i = 0; i < 4; i++) {
            assertEquals("点击开启", label(guide, buttons[i]));
            guide.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult opened = shadowOf(guide).getNextStartedActivityForResult();
            assertEquals(pages[i], opened.intent.getAction());
            assertEquals(100 + i, opened.requestCode);
        }
        assertTrue(guide.isFinishing());

        guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // RESULT_OK asks no question, so the helper is passed a null choice.
        answer(guide, R.id.btn_open1, Activity.RESULT_OK, null);
        // A cancelled return asks whether the permission is on; answering positive stores
        // "isOpen1" and changes the button's label.
        answer(guide, R.id.btn_open1, Activity.RESULT_CANCELED, AlertDialog.BUTTON_POSITIVE);
        assertTrue(Preferences.get().getBoolean("isOpen1", false));
        assertEquals("已开启", label(guide, R.id.btn_open1));
        answer(guide, R.id.btn_open3, Activity.RESULT_CANCELED, AlertDialog.BUTTON_POSITIVE);
        // A negative answer after a positive one stores false again and restores the original
        // label, so the last answer always wins.
        answer(guide, R.id.btn_open3, Activity.RESULT_CANCELED, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(Preferences.get().getBoolean("isOpen3", true));
        assertEquals("点击开启", label(guide, R.id.btn_open3));

        // A new instance reads the stored "isOpenN" flags when it is created, so the labels
        // survive the activity.
        guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals("已开启", label(guide, R.id.btn_open1));
        assertEquals("点击开启", label(guide, R.id.btn_open3));
        guide.findViewById(R.id.back_rl).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void onVivoTheGuideComesFirstAndItsDismissalOpensThePage() {
        // With this manufacturer each of the first three buttons shows a guide first and starts
        // nothing until the guide is dismissed.
        ShadowBuild.setManufacturer("vivo");
        PermissionActivity guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        int[] buttons = {R.id.btn_open1, R.id.btn_open2, R.id.btn_open3};
        String[] pages = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, null};
        for (int i = 0; i < 3; i++) {
            guide.findViewById(buttons[i]).performClick();
            assertEquals(0f, guide.getWindow().getAttributes().alpha, 0f);
            assertNull(shadowOf(guide).getNextStartedActivityForResult());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (i == 1) {
                // Only the second guide is checked for its message; it must contain the text that
                // is asserted here.
                assertTrue(((TextView) dialog.findViewById(R.id.guide_message)).getText().toString().contains("通知管理"));
            }
            dialog.findViewById(R.id.guide_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult opened = shadowOf(guide).getNextStartedActivityForResult();
            assertEquals(pages[i], opened.intent.getAction());
            // The third page has no action and an explicit component in a package of its own; the
            // first two have an action and no component.
            assertEquals(i == 2 ? "com.iqoo.secure" : null, opened.intent.getComponent() == null ? null : opened.intent.getComponent().getPackageName());
            assertEquals(100 + i, opened.requestCode);
            assertEquals(1f, guide.getWindow().getAttributes().alpha, 0f);
        }
    }

    /** Returns from the button's page with resultCode and presses the question's button, if it is asked. */
    private static void answer(PermissionActivity guide, int button, int resultCode, Integer choice) {
        // Clears dialogs left from the previous answer, so a question that is not asked shows up
        // as null rather than as the old dialog.
        ShadowAlertDialog.reset();
        guide.findViewById(button).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(guide).getNextStartedActivityForResult();
        // Feeding the result back through the shadow calls onActivityResult with the request code
        // of the intent that was started.
        shadowOf(guide).receiveResult(opened.intent, resultCode, null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        if (choice == null) {
            assertNull(question);
            return;
        }
        assertEquals("权限是否已开启？", shadowOf(question).getTitle().toString());
        question.getButton(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the button's current text; PermissionActivity uses it to show whether a step is on.
     */
    private static String label(Activity activity, int button) {
        return ((Button) activity.findViewById(button)).getText().toString();
    }
}
