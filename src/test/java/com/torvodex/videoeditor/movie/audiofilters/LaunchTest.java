package com.torvodex.videoeditor.movie.audiofilters;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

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

import java.util.concurrent.TimeUnit;

import moreapps.MoreAppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void startServer() throws Exception {
        System.setProperty("moreapps.url", "http://127.0.0.1:" + MoreAppsServer.start(0) + "/getwallpaper_gcm");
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

        for (int i = 0; i < 50 && !PreferenceManager.getDefaultSharedPreferences(splash).contains("moreAppList"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(6, splash.loadList("moreAppList").size());
    }
}
