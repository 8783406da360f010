/*
 * Checks the main screen: its two tabs, the back key, and the personal centre rows with the pages
 * they open. Before each test the app singletons are reset and the wallpaper server started,
 * because MainActivity reads the server URLs from Contrast as soon as it is built. The server is
 * stopped after each test. Fragment switches are committed through the main looper, so every click
 * is followed by an idle before anything is checked. A replaced SecurityManager turns the app's
 * System.exit into an exception the test can catch.
 */
package com.raldavel.incomingcall;

import static com.raldavel.incomingcall.LaunchTest.assertOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raldavel.incomingcall.activity.AboutAppActivity;
import com.raldavel.incomingcall.activity.FeedBackActivity;
import com.raldavel.incomingcall.activity.MainActivity;
import com.raldavel.incomingcall.activity.PrivacyActivity;
import com.raldavel.incomingcall.fragment.PersonCenterFragment;
import com.raldavel.incomingcall.fragment.WallpaperFragment;
import com.raldavel.incomingcall.service.CallService;
import com.raldavel.incomingcall.service.InCallServices;
import com.ldx.ola.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private WallpaperServer server;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        // The order matters: new singletons and the server URLs have to be in place before setup()
        // creates MainActivity and its fragments.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tabsSwitchAndTheirColoursFollowAndBothServicesStart() {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity starts CallService first and InCallServices second; each
        // getNextStartedService call removes one entry from the shadow queue, so swapping these
        // two lines would fail.
        assertEquals(CallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(InCallServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The wallpaper tab is the one selected at start: its label is blue and only
        // WallpaperFragment is visible.
        assertTabs(R.color.blue, R.color.black, WallpaperFragment.class);

        main.findViewById(R.id.person_rl).performClick();
        // Tab clicks replace fragments by transactions posted to the main looper, so nothing
        // changes on screen until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTabs(R.color.black, R.color.blue, PersonCenterFragment.class);

        main.findViewById(R.id.wallpaper_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTabs(R.color.blue, R.color.black, WallpaperFragment.class);
    }

    @Test
    public void oneBackShowsTheToastAndASecondWithinTwoSecondsEndsTheApp() throws InterruptedException {
        // The back key is consumed and returns false; the first press only shows the toast asking
        // for a second press.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // Waits in real time, so the time between presses is measured by the wall clock and not by
        // the looper; after 2.1 s the next press counts as a first press again and shows a second
        // toast.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(2, ShadowToast.shownToastCount());

        SecurityManager original = System.getSecurityManager();
        // checkExit throws, so the System.exit call inside onKeyDown surfaces here as a
        // SecurityException that carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // The empty override allows every other permission check, including the
            // setSecurityManager call in the finally block that puts the old manager back.
            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            // This press comes within two seconds of the previous one, so it must end the process
            // with status 0.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            fail("the app did not end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(original);
        }
    }

    @Test
    public void personalCentreRowsOpenTheirPagesAndFeedbackCloses() {
        main.findViewById(R.id.person_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment person = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(person instanceof PersonCenterFragment);
        int[] rows = {R.id.about_ll, R.id.feed_ll, R.id.privacy_ll};
        List<Class<? extends Activity>> pages = Arrays.asList(AboutAppActivity.class, FeedBackActivity.class, PrivacyActivity.class);
        // Clicking rows[i] must start pages.get(i); each intent is then built into a real activity
        // to show that the page also lays out and is shown.
        for (int i = 0; i < rows.length; i++) {
            person.getView().findViewById(rows[i]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertOpened(pages.get(i), page);
            assertTrue(Robolectric.buildActivity(pages.get(i), page).setup().get().getWindow().getDecorView().isShown());
        }

        // A fresh FeedBackActivity, built with no intent, finishes with a toast when the form is
        // submitted.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.feed_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // Its back button also finishes the activity, here without any toast being checked.
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.feed_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    /**
     * Colours are resolved through getColor because getCurrentTextColor returns an ARGB value and
     * not a resource id.
     */
    private void assertTabs(int wallpaperColour, int personColour, Class<?> shown) {
        assertEquals(main.getColor(wallpaperColour), ((TextView) main.findViewById(R.id.wallpaper_tv)).getCurrentTextColor());
        assertEquals(main.getColor(personColour), ((TextView) main.findViewById(R.id.person_tv)).getCurrentTextColor());
        // Every fragment the manager holds must be visible exactly when it is of the class
        // expected, so a hidden but still added fragment also counts.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(shown.isInstance(fragment), fragment.isVisible());
        }
    }
}
