/*
 * Tests the splash screen: the storage permission request, the hop to Home after two seconds, and
 * the more-apps list. Before each test a local HTTP server is started and its URL is put in the
 * moreapps.url property, and after each test it is stopped. JSON from the server or from storage
 * is parsed into Record objects held in MyApplication.moreAppList and saved under moreAppList in
 * the default preferences. USER_PREF keeps the fetch date under moreApp and the raw response under
 * moreAppRes. Because ONE_APP has one entry and the server answers with six, a list size of 1 or 6
 * shows which source was used.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.model.Record;

import moreapps.MoreAppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The flag, data and moreapp nesting is the shape the parser reads.
     */
    static final String ONE_APP = "{\"flag\":\"true\",\"data\":{\"moreapp\":[" + app("9", "Stored App", "com.example.stored", "stored.png", "From the store", "3.5") + "]}}";
    /**
     * The same yyyy/MM/dd form as the moreApp date that the splash compares against.
     */
    static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    /**
     * The rating is left unquoted so that it is a JSON number. The values are inserted without
     * escaping, so they must not contain quotes.
     */
    static String app(String id, String name, String pkg, String logo, String text, String rating) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"package_name\":\"" + pkg + "\",\"logo\":\"" + logo
                + "\",\"description\":\"" + text + "\",\"rating\":" + rating + "}";
    }

    @Before
    public void startServer() throws Exception {
        System.setProperty("moreapps.url", "http://127.0.0.1:" + MoreAppsServer.start(0) + "/getwallpaper_gcm");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5a1b2c3d4");
    }

    @After
    public void stopServer() {
        MoreAppsServer.stop();
    }

    @Test
    public void splashWithPermissionOpensHomeAfterTwoSecondsAndStoresMoreApps() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5a1b2c3d4");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Polls up to 50 × 100 ms for the background fetch to store the list. Looper time advances
        // only 10 ms per round, at most 500 ms in all, so the splash's two-second timer cannot
        // fire before the list is stored.
        for (int i = 0; i < 50 && !PreferenceManager.getDefaultSharedPreferences(splash).contains("moreAppList"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Six entries show that the server's answer was parsed, not the stored one.
        assertEquals(6, splash.loadList("moreAppList").size());
        assertEquals("Version 1.2", ((TextView) splash.findViewById(R.id.txtVersionName)).getText().toString());
        SharedPreferences user = splash.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        assertEquals(TODAY, user.getString("moreApp", null));
        // The raw response is stored as fetched, including a package name from the server's list.
        assertTrue(user.getString("moreAppRes", "").contains("\"com.example.ringtonecutter\""));
    }

    /** Without permission the splash only asks; a denial shows the toast and stays, a grant goes on to Home. */
    @Test
    public void deniedPermissionShowsToastAndStaysGrantedGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the permission, the splash requests it with request code 200 instead of moving
        // on.
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Drains any intent already started, so the null check after the denial sees only what the
        // denial starts.
        shadowOf(splash).getNextStartedActivity();

        splash.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Three seconds passes the two-second delay, which shows that a denial schedules no move
        // to Home.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        splash.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant starts Home once the two seconds have passed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The server is asked at most once a day: a date of today, or no network, parses the stored response; yesterday, none or junk asks. */
    @Test
    public void moreAppsAreFetchedAtMostOnceADay() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SharedPreferences user = splash.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        user.edit().putString("moreApp", TODAY).putString("moreAppRes", ONE_APP).commit();
        // With today's date stored, the stored response is parsed at once, which is why the list
        // can be read on the very next line.
        splash.sendTokenToServer("token");
        assertEquals("Stored App", splash.loadList("moreAppList").get(0).path);
        // A short wait in which an unwanted fetch could overwrite moreAppRes. An unchanged value
        // shows that no request was made.
        waitForResponse(splash, 15);
        assertEquals(ONE_APP, user.getString("moreAppRes", null));
        assertEquals(1, splash.loadList("moreAppList").size());

        String yesterday = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        // A date of yesterday, a removed key and an unparseable date each lead to a fetch, and
        // each rewrites moreApp to today. putString with null removes the key.
        for (String stored : new String[]{yesterday, null, "last week"}) {
            user.edit().putString("moreApp", stored).putString("moreAppRes", ONE_APP).commit();
            splash.sendTokenToServer("token");
            waitForResponse(splash, 50);
            // The stored value is used as the failure message, which names the case that failed.
            assertEquals(stored, 6, splash.loadList("moreAppList").size());
            assertEquals(TODAY, user.getString("moreApp", null));
        }

        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even a stale date falls back to parsing the stored response,
        // without waiting.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        user.edit().putString("moreApp", yesterday).putString("moreAppRes", ONE_APP).commit();
        splash.sendTokenToServer("token");
        assertEquals(1, splash.loadList("moreAppList").size());
    }

    /**
     * Loops while moreAppRes still equals ONE_APP, so it stops as soon as a fetch replaces it.
     * When the tries run out it returns quietly and leaves the failure to the caller's assertions.
     */
    private static void waitForResponse(SplashActivity splash, int tries) throws InterruptedException {
        SharedPreferences user = splash.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        for (int i = 0; i < tries && ONE_APP.equals(user.getString("moreAppRes", null)); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Good input is stored in order; a missing key drops that app and the rest and stores nothing; empty input changes nothing. */
    @Test
    public void parseMoreAppsJsonGoodPartialAndEmpty() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.parseMoreAppsJson("{\"flag\":\"true\",\"data\":{\"moreapp\":[" + app("1", "One", "com.example.one", "one.png", "First", "4.5")
                + "," + app("2", "Two", "com.example.two", "two.png", "Second", "4") + "]}}");
        Record one = splash.loadList("moreAppList").get(0);
        // Record fields are mapped as follows: path holds the name, title the store URL built from
        // package_name, album the logo, artist the description and duration the rating.
        assertEquals("One", one.path);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.one", one.title);
        assertEquals("one.png", one.album);
        assertEquals("First", one.artist);
        assertEquals(4.5, one.duration, 0);
        assertEquals("Two", splash.loadList("moreAppList").get(1).path);

        // The middle entry lacks the other keys. Parsing stops there, so the in-memory list keeps
        // only Three, and the saved list is left at the two entries from before.
        splash.parseMoreAppsJson("{\"flag\":\"true\",\"data\":{\"moreapp\":[" + app("3", "Three", "com.example.three", "three.png", "Third", "3")
                + ",{\"id\":\"4\",\"name\":\"Four\"}," + app("5", "Five", "com.example.five", "five.png", "Fifth", "5") + "]}}");
        assertEquals(1, MyApplication.moreAppList.size());
        assertEquals("Three", MyApplication.moreAppList.get(0).path);
        assertEquals(2, splash.loadList("moreAppList").size());

        // Empty input leaves both the in-memory list and the saved list as they were.
        splash.parseMoreAppsJson("");
        assertEquals("Three", MyApplication.moreAppList.get(0).path);
        assertEquals(2, splash.loadList("moreAppList").size());
    }

    @Test
    public void storedListRoundTripAndMissingKeyIsNull() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ArrayList<Record> list = new ArrayList<>();
        // The constructor arguments are the id, name, store URL, logo, text and rating, matching
        // the fields read back below.
        list.add(new Record("1", "Name", "https://play.google.com/store/apps/details?id=com.example.a", "a.png", "Text", 4.2));
        splash.saveList(list, "moreAppList");
        // A second activity reads the list, which proves it was stored in preferences rather than
        // in a field of the first activity.
        Record back = Robolectric.buildActivity(SplashActivity.class).setup().get().loadList("moreAppList").get(0);
        assertEquals("Name", back.path);
        assertEquals(list.get(0).title, back.title);
        assertEquals("a.png", back.album);
        assertEquals("Text", back.artist);
        assertEquals(4.2, back.duration, 0);
        // An unknown key gives null, not an empty list.
        assertNull(splash.loadList("noSuchList"));
    }
}
