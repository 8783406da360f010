/*
 * Exercises the wallpaper flow end to end against the wallpaper server. Tests open MainActivity,
 * whose category strip and picture grid are loaded by background threads and handed to the main
 * looper. They then open WallpaperDetailActivity for one picture URL and press one of its save
 * buttons. Results are read back through DataCenter rows, the cached picture files, toasts and
 * started activities, and every asynchronous step is awaited with waitFor. Shared fields hold the
 * server and main screen views that openMain fills for each test.
 */
package com.raldavel.incomingcall;

import static com.raldavel.incomingcall.LaunchTest.assertOpened;
import static com.raldavel.incomingcall.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldavel.incomingcall.activity.MainActivity;
import com.raldavel.incomingcall.activity.PermissionActivity;
import com.raldavel.incomingcall.activity.StartActivity;
import com.raldavel.incomingcall.activity.WallpaperDetailActivity;
import com.raldavel.incomingcall.db.DataCenter;
import com.raldavel.incomingcall.entity.InCallBean;
import com.raldavel.incomingcall.threds.ContactTh;
import com.raldavel.incomingcall.util.Contrast;
import com.raldavel.incomingcall.util.HttpUtil;
import com.raldavel.incomingcall.util.Preferences;
import com.ldx.ola.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import wallpaperserver.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private WallpaperServer server;
    private MainActivity main;
    private RecyclerView strip;
    private GridView grid;

    @Before
    public void startServer() throws Exception {
        // Each test gets new singletons and a fresh server, so rows and contacts left by an
        // earlier test are not seen.
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void stripAndGridShowTheCategoriesAndAPictureOpensTheDetailScreen() throws Exception {
        openMain();
        assertEquals("forest", title(0));
        assertEquals("sky", title(1));
        // The first category is selected from the start: only its select bar is visible.
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.select_bar).getVisibility());
        assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.select_bar).getVisibility());
        waitFor(() -> shows(strip.getChildAt(0).findViewById(R.id.type_imag)) && shows(strip.getChildAt(1).findViewById(R.id.type_imag)));
        // The grid shows the first category's pictures, as the server's URLs for forest/1.png and
        // forest/2.png.
        assertEquals(Arrays.asList(server.pictureUrl("forest/1.png"), server.pictureUrl("forest/2.png")), gridUrls());

        strip.getChildAt(1).findViewById(R.id.type_imag).performClick();
        // A category click reloads the grid in the background, so the test waits for the selection
        // bar to move before comparing URLs.
        waitFor(() -> strip.getChildAt(1).findViewById(R.id.select_bar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.select_bar).getVisibility());
        assertEquals(Arrays.asList(server.pictureUrl("sky/1.png"), server.pictureUrl("sky/2.png")), gridUrls());

        waitFor(() -> grid.getChildCount() == 2);
        // Clicking position 1 passes that picture's URL to the detail screen as the "image_url"
        // extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertOpened(WallpaperDetailActivity.class, detailIntent);
        assertEquals(server.pictureUrl("sky/2.png"), detailIntent.getStringExtra("image_url"));
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> shows(detail.findViewById(R.id.detail_image)));
        // A picture the server does not have makes getByte return null rather than throw.
        assertNull(HttpUtil.getByte(server.pictureUrl("sky/9.png"), "GET", "", "", 5));
    }

    @Test
    public void forAllCallsLeavesOneRowAndCachesThePictureOnce() throws Exception {
        openMain();
        WallpaperDetailActivity detail = save(server.pictureUrl("sky/1.png"), R.id.set_all);
        // With none of the setup flags stored, a successful save also opens StartActivity.
        assertOpened(StartActivity.class, shadowOf(detail).getNextStartedActivity());
        List<InCallBean> rows = DataCenter.get().query();
        assertEquals(1, rows.size());
        // Saving for all calls stores one row of type Contrast.ALL that holds the picture URL.
        assertEquals(Contrast.ALL, rows.get(0).getType());
        assertEquals(server.pictureUrl("sky/1.png"), rows.get(0).getPath());
        File cached = new File(DataCenter.get().queryImg(server.pictureUrl("sky/1.png")));
        // queryImg maps the URL to the cached file, and its bytes must equal the file the server
        // sent.
        assertArrayEquals(Files.readAllBytes(new File(TestSupport.WALLPAPERS, "sky/1.png").toPath()), Files.readAllBytes(cached.toPath()));

        cached.delete();
        // With all three flags true, saving no longer sends the user to StartActivity.
        Preferences.get().putBoolean("float_box", true);
        Preferences.get().putBoolean("call", true);
        Preferences.get().putBoolean("notify", true);
        detail = save(server.pictureUrl("sky/1.png"), R.id.set_all);
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Saving the same picture again replaces the row rather than adding one, so the count
        // stays 1.
        assertEquals(1, DataCenter.get().query().size());
        // The deleted cache file stays missing, which shows that the second save did not fetch the
        // picture again.
        assertTrue("downloaded again", !cached.exists());
    }

    @Test
    public void forAContactAddsThenUpdatesItsRowAndOpensTheGuideOnVivo() throws Exception {
        TestSupport.contacts("138 0013 8000", "Zhang San", "139-0000-1111", "Li Si");
        openMain();
        // Contacts are loaded by ContactTh in the background; both numbers must be in its map
        // before the contact dialog can list them.
        waitFor(() -> ContactTh.get().getContactMap().size() == 2);
        WallpaperDetailActivity detail = save(server.pictureUrl("forest/1.png"), R.id.set_contact);
        // Numbers are normalised before they are shown and stored: "138 0013 8000" becomes
        // 13800138000, and the list item reads name, space, number.
        pick("Zhang San 13800138000");
        assertOpened(StartActivity.class, shadowOf(detail).getNextStartedActivity());
        InCallBean row = DataCenter.get().queryContract("13800138000");
        assertEquals("Zhang San", row.getName());
        assertEquals(server.pictureUrl("forest/1.png"), row.getPath());

        // On this manufacturer a contact save opens PermissionActivity instead of StartActivity.
        ShadowBuild.setManufacturer("vivo");
        detail = save(server.pictureUrl("forest/2.png"), R.id.set_contact);
        pick("Zhang San 13800138000");
        assertOpened(PermissionActivity.class, shadowOf(detail).getNextStartedActivity());
        // A second save for the same number updates its row, so one row remains and it carries the
        // new URL.
        assertEquals(1, DataCenter.get().query().size());
        assertEquals(server.pictureUrl("forest/2.png"), DataCenter.get().queryContract("13800138000").getPath());
    }

    @Test
    public void forAContactWithNoContactsShowsAToastAndStoresNothing() throws Exception {
        openMain();
        // No contacts are registered, so the contact button has nothing to list.
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent().putExtra("image_url", server.pictureUrl("sky/1.png"))).setup().get();
        detail.findViewById(R.id.set_contact).performClick();
        assertEquals("没有找到联系人", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Neither a dialog nor a row comes of it, only the toast.
        assertTrue(DataCenter.get().query().isEmpty());
    }

    private void openMain() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        strip = main.findViewById(R.id.type_horizontal);
        grid = main.findViewById(R.id.all_wallpaper);
        // The strip fills as soon as the main looper gets its list: the grid must be full by then.
        long deadline = System.currentTimeMillis() + 10_000;
        // Looper idles alternate with short real sleeps so that the loading thread can post its
        // list; the loop gives up after ten seconds and the count check below fails.
        while (strip.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter has items before the RecyclerView lays out its children, so the test waits
        // for both rows to exist as views.
        waitFor(() -> strip.getChildCount() == 2);
    }

    /** Opens the detail screen of url, presses button, and waits for the save where no dialog comes first. */
    private WallpaperDetailActivity save(String url, int button) throws InterruptedException {
        // Resets toasts so the wait below cannot match a success toast from an earlier save.
        ShadowToast.reset();
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class,
                new Intent().putExtra("image_url", url)).setup().get();
        detail.findViewById(button).performClick();
        // Only "set for all" saves without a dialog; a contact save waits in pick, after the item
        // has been chosen.
        if (button == R.id.set_all) {
            waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        return detail;
    }

    private void pick(String item) throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists exactly the two contacts; clicking an item that is not among them would
        // pass index -1.
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        assertEquals(2, items.size());
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private String title(int position) {
        return ((TextView) strip.getChildAt(position).findViewById(R.id.type_title)).getText().toString();
    }

    private List<Object> gridUrls() {
        // Reads only the first two items, matching the two pictures each category has on the
        // server.
        return Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1));
    }

    private static boolean shows(ImageView image) {
        // A loaded picture arrives as a BitmapDrawable; until then the view holds no drawable or
        // another kind.
        return image.getDrawable() instanceof BitmapDrawable;
    }
}
