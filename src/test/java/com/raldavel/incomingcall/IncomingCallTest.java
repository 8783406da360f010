/*
 * Drives the whole incoming-call path under Robolectric. Wallpapers are set through
 * WallpaperDetailActivity or written straight to DataCenter. A simulated ringing state on
 * TelephonyManager makes the window appear, and its buttons hand off to CallWorkActivity, whose
 * telecom calls a shadow counts. Each test checks the caller text shown and the first pixel of the
 * background picture. setUp resets the singletons and the static counters, since both outlive a
 * single test.
 */
package com.raldavel.incomingcall;

import static com.raldavel.incomingcall.LaunchTest.assertOpened;
import static com.raldavel.incomingcall.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldavel.incomingcall.activity.MainActivity;
import com.raldavel.incomingcall.activity.WallpaperDetailActivity;
import com.raldavel.incomingcall.db.DataCenter;
import com.raldavel.incomingcall.db.DatabaseHelper;
import com.raldavel.incomingcall.entity.ImageBean;
import com.raldavel.incomingcall.entity.InCallBean;
import com.raldavel.incomingcall.service.CallHideService;
import com.raldavel.incomingcall.service.CallService;
import com.raldavel.incomingcall.service.InCallServices;
import com.raldavel.incomingcall.threds.ContactTh;
import com.raldavel.incomingcall.util.Contrast;
import com.ldx.ola.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingCallTest.RecordingTelecom.class)
public class IncomingCallTest {
    /**
     * The expected colour of pixel (0,0) in the sky and forest test pictures, which shows which
     * stored picture the window used.
     */
    private static final int SKY = 0xFF1565C0;
    private static final int FOREST = 0xFF2E7D32;

    private Application app;
    private TelephonyManager phone;

    /** Records what CallWorkActivity asks of telecom. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        static int accepted;
        static int ended;

        @Implementation
        protected void acceptRingingCall() {
            accepted++;
        }

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        RecordingTelecom.accepted = 0;
        RecordingTelecom.ended = 0;
        app = RuntimeEnvironment.getApplication();
        phone = app.getSystemService(TelephonyManager.class);
    }

    @Test
    public void ringingShowsTheSetPictureAndNameOnceAndAcceptAnswersTheCall() throws Exception {
        // The contact is given with spaces, yet a later ring with 13800138000 still shows the
        // name, so the lookup matches after the spaces are stripped.
        TestSupport.contacts("138 0013 8000", "Zhang San");
        WallpaperServer server = TestSupport.startServer();
        try {
            // After MainActivity is set up, the test waits until ContactTh holds the one contact,
            // because the window needs it for the name.
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> ContactTh.get().getContactMap().size() == 1);
            String url = server.pictureUrl("sky/1.png");
            WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                    new Intent().putExtra("image_url", url)).setup().get();
            // set_all stores the URL for every call; the success toast marks the end of the
            // background save, including the download from the test server.
            detail.findViewById(R.id.set_all).performClick();
            waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The server stops before any ring, so the window must work from the cached file
            // alone.
            server.stop();
        }
        InCallServices service = Robolectric.buildService(InCallServices.class).create().startCommand(0, 1).get();
        // InCallServices runs in the foreground under notification id 111.
        assertEquals(111, shadowOf(service).getLastForegroundNotificationId());

        // Two rings for the same number must still leave a single window.
        ring("13800138000");
        ring("13800138000");
        assertEquals(1, windows().size());
        // The stored row is ALL with no name, so the name shown comes from the contact map.
        assertWindow("Zhang San", SKY);
        ringingEnds();
        assertTrue(windows().isEmpty());

        // A number not in the contacts shows the number itself, with the same ALL picture.
        ring("10086");
        assertWindow("10086", SKY);
        // Accept removes the window and starts CallWorkActivity; creating it from the recorded
        // intent answers once and finishes.
        windows().get(0).findViewById(R.id.btn_accept).performClick();
        assertTrue(windows().isEmpty());
        Intent work = shadowOf(app).getNextStartedActivity();
        assertOpened(CallWorkActivity.class, work);
        CallWorkActivity activity = Robolectric.buildActivity(CallWorkActivity.class, work).create().get();
        assertEquals(1, RecordingTelecom.accepted);
        assertEquals(0, RecordingTelecom.ended);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCallerGetsItsOwnPictureAndRejectEndsTheCall() throws Exception {
        TestSupport.contacts("138 0013 8000", "Zhang San");
        // DataCenter and ContactTh are initialised directly rather than through MainActivity; the
        // test then stores an ALL picture and a SINGLE one for the contact's number.
        DataCenter.get().init(app);
        ContactTh.get().init(app);
        waitFor(() -> ContactTh.get().getContactMap().size() == 1);
        store(Contrast.ALL, null, null, "sky/1.png");
        store(Contrast.SINGLE, "Zhang San", "13800138000", "forest/1.png");
        Robolectric.buildService(InCallServices.class).create().startCommand(0, 1);

        // The contact's own SINGLE row wins over the ALL row: forest, not sky.
        ring("13800138000");
        assertWindow("Zhang San", FOREST);
        ringingEnds();
        // Any other number falls back to the ALL row's sky picture and shows the number.
        ring("13900001111");
        assertWindow("13900001111", SKY);
        // Reject, unlike accept, must lead to endCall and no answer.
        windows().get(0).findViewById(R.id.btn_reject).performClick();
        assertTrue(windows().isEmpty());
        Robolectric.buildActivity(CallWorkActivity.class, shadowOf(app).getNextStartedActivity()).create();
        assertEquals(1, RecordingTelecom.ended);
        assertEquals(0, RecordingTelecom.accepted);
    }

    @Test
    public void aPhoneStateBroadcastToTheReceiverShowsTheWindowOnRinging() throws Exception {
        DataCenter.get().init(app);
        DatabaseHelper helper = DatabaseHelper.get(app);
        // Runs the upgrade from version 1 to 2 on the open database before anything is stored, so
        // the rest of the test checks that an upgraded database still serves the window.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        store(Contrast.ALL, null, null, "sky/2.png");
        // No service is started in this test, so the window must come from the receiver this
        // broadcast reaches; idling the main looper delivers it.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        ring("13800138000");
        assertEquals(1, windows().size());
        // 0xFF81D4FA is the expected first pixel of sky/2.png.
        assertWindow("13800138000", 0xFF81D4FA);
        ringingEnds();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void callServiceRunsInTheForegroundAndCallHideServiceDropsTheNotification() throws Exception {
        CallService service = Robolectric.buildService(CallService.class).create().startCommand(0, 1).get();
        // The foreground id must be 100, and the notification must be posted under that id.
        assertEquals(100, shadowOf(service).getLastForegroundNotificationId());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(notifications).getNotification(100) != null);
        // CallService's start of CallHideService is only recorded, so the test builds that service
        // from the same intent.
        Intent hide = shadowOf(app).getNextStartedService();
        assertEquals(CallHideService.class.getName(), hide.getComponent().getClassName());

        CallHideService hideService = Robolectric.buildService(CallHideService.class, hide).create().startCommand(0, 1).get();
        // CallHideService stops itself asynchronously, hence the wait; afterwards the foreground
        // state is gone and notification 100 is removed.
        waitFor(() -> shadowOf(hideService).isStoppedBySelf());
        assertTrue(shadowOf(hideService).isForegroundStopped());
        assertNull(shadowOf(notifications).getNotification(100));
    }

    private void store(String type, String name, String number, String picture) throws Exception {
        // Mirrors WallpaperDetailActivity's save without the network. The relative picture name
        // keys both the cache row and the call row, and the file is copied into the files folder
        // with '/' turned into '_', so sky/1.png becomes sky_1.png.
        File file = new File(app.getFilesDir(), picture.replace('/', '_'));
        java.nio.file.Files.copy(new File(TestSupport.WALLPAPERS, picture).toPath(), file.toPath());
        ImageBean image = new ImageBean();
        image.setImage_name(picture);
        image.setImage_path(file.getPath());
        DataCenter.get().addCache(image);
        InCallBean row = new InCallBean();
        row.setType(type);
        row.setName(name);
        row.setPhone_number(number);
        row.setPath(picture);
        DataCenter.get().add(row);
    }

    private void ring(String number) {
        // Sets the ringing state with the incoming number, then idles the main looper so that
        // listeners react before the next assert.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ringingEnds() {
        // IDLE with no number ends the ringing, and the window must go away.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call windows on screen (activities' windows left out). */
    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        // Keeps the WindowManager views that contain an incall_ui_bg view.
        return windowManager.getViews().stream().filter(view -> view.findViewById(R.id.incall_ui_bg) != null)
                .collect(Collectors.toList());
    }

    private void assertWindow(String caller, int colour) {
        View window = windows().get(0);
        assertEquals(caller, ((TextView) window.findViewById(R.id.number_info)).getText().toString());
        // The picture is the background of incall_ui_image; its pixel (0,0) identifies which
        // stored file was decoded.
        BitmapDrawable picture = (BitmapDrawable) window.findViewById(R.id.incall_ui_image).getBackground();
        assertEquals(colour, picture.getBitmap().getPixel(0, 0));
    }
}
