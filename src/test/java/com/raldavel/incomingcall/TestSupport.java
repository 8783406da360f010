/*
 * Setup shared by the test classes: it replaces the app's static singletons, starts the wallpaper
 * server and points Contrast at it, registers a contacts provider and waits for background work.
 * Singletons and URLs are static, so resetSingletons and startServer must run before any activity
 * is built in a test. waitFor alternates between running the shadow main looper and sleeping for
 * real time, so that threads off the main looper can post their results and those results get
 * delivered. Contacts answers every query from the static ROWS map that contacts fills.
 */
package com.raldavel.incomingcall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.raldavel.incomingcall.db.DatabaseHelper;
import com.raldavel.incomingcall.threds.ContactTh;
import com.raldavel.incomingcall.util.Contrast;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

/**
 * Shared steps: fresh singletons, the stub wallpaper server, contacts, and waiting for the work
 * that background threads hand back to the main looper.
 */
public final class TestSupport {
    /**
     * The path is relative to the working directory of the test run; the server serves pictures
     * from it and the tests read the same files back to compare bytes.
     */
    public static final File WALLPAPERS = new File("stubs/wallpapers");

    /**
     * The app's singletons outlive one test's Application under Robolectric: each test starts
     * with new ones, as a new process would.
     */
    public static void resetSingletons() throws Exception {
        set(DatabaseHelper.class, "instance", null);
        set(ContactTh.class, "one", new ContactTh());
    }

    /** Starts the stub server and points Contrast's URLs at it. */
    public static WallpaperServer startServer() throws Exception {
        WallpaperServer server = new WallpaperServer(WALLPAPERS);
        // Contrast's URLs are static and read when screens load, so this has to happen before an
        // activity is built.
        Contrast.TYPE_URL = server.typeUrl();
        Contrast.WALLPAPER_URL = server.wallpaperUrl();
        return server;
    }

    /** Puts these contacts (number as written, name) in the phone. */
    public static void contacts(String... numbersAndNames) {
        // ROWS is static and outlives a test, so it is emptied first; a repeated number keeps its
        // first position but takes the later name.
        Contacts.ROWS.clear();
        // Arguments come in pairs of number and name; an odd count makes the last i + 1 run past
        // the end, for example three arguments fail at index 3.
        for (int i = 0; i < numbersAndNames.length; i += 2) {
            Contacts.ROWS.put(numbersAndNames[i], numbersAndNames[i + 1]);
        }
        // Registers the provider under the contacts authority, so the app's contacts queries reach
        // ROWS.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with 20 ms of real sleep give about ten seconds; each round also moves the
        // looper's clock forward 10 ms so that delayed posts run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // A last check after the loop, so a condition that became true during the final sleep
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The phone's contacts: answers a query with the projection's columns, number and name. */
    public static class Contacts extends ContentProvider {
        /**
         * Keeps insertion order, so the rows come back in the order contacts gave them.
         */
        static final Map<String, String> ROWS = new LinkedHashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored; every query returns all rows, with
            // the number in the first projection column and the name in the second, so a
            // projection that is not exactly two columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map.Entry<String, String> row : ROWS.entrySet()) {
                cursor.addRow(new Object[]{row.getKey(), row.getValue()});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
