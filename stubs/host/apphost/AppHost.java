/*
 * Drives the app under Robolectric as a first-time user would. It starts the launcher activity
 * against a local WallpaperServer whose URLs replace Contrast's, grants any requested permissions,
 * and presses agree on a privacy dialog if one is showing. It then starts the next activity and
 * prints each screen's visible text, buttons and images through collect. While waiting for the
 * category strip, the main looper is idled in 20 ms steps, at most 500 times, until the strip has
 * children.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavel.incomingcall.util.Contrast;
import com.ldx.ola.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wallpaperserver.WallpaperServer;

/**
 * Host (stubs/): the phone that runs the app is Robolectric here. This starts the manifest's
 * launcher activity with the stub wallpaper server on 127.0.0.1 behind Contrast's URLs, answers
 * the launch as a new user would (allow the permissions, agree to the privacy terms), and prints
 * what each screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void launch() throws Exception {
        WallpaperServer server = new WallpaperServer(new File("stubs/wallpapers"));
        Contrast.TYPE_URL = server.typeUrl();
        Contrast.WALLPAPER_URL = server.wallpaperUrl();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            if (request != null) {
                System.out.println("Permission request: " + Arrays.toString(request.requestedPermissions) + " - allowed");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                shadowOf(splash).getNextStartedActivity();
            }
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing()) {
                print("Privacy dialog", privacy.getWindow().getDecorView());
                privacy.findViewById(R.id.privacy_agree).performClick();
                System.out.println("Pressed: 同意");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity main = start(shadowOf(splash).getNextStartedActivity());
            ViewGroup strip = main.findViewById(R.id.type_horizontal);
            for (int i = 0; i < 500 && strip.getChildCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            print(main.getClass().getSimpleName(), main.getWindow().getDecorView());
            Adapter grid = ((GridView) main.findViewById(R.id.all_wallpaper)).getAdapter();
            for (int i = 0; i < grid.getCount(); i++) {
                System.out.println("   grid picture: " + grid.getItem(i));
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started: " + type.getName());
        return activity;
    }

    private static void print(String screen, View root) {
        List<String> shown = new ArrayList<>();
        collect(root, shown);
        System.out.println("== " + screen + " ==");
        for (String line : shown) {
            System.out.println("   " + line);
        }
    }

    private static void collect(View view, List<String> shown) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof Button || view instanceof TextView && ((TextView) view).length() > 0) {
            shown.add((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shown.add(((ImageView) view).getDrawable() instanceof BitmapDrawable ? "[picture]" : "[placeholder]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
