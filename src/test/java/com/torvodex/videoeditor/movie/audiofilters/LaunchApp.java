/*
 * Starts the local more-apps server on a free port and points the moreapps.url property at its
 * path before any activity is built. It grants storage permission and sets an ANDROID_ID, builds
 * the splash from the package's launch intent, and then builds each activity that the current
 * screen starts until one starts nothing. The last screen's class name and its visible non-empty
 * texts go to standard output, and the server is stopped in finally even when a step throws.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import moreapps.MoreAppsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app in Robolectric from the launcher activity with the
 * more-apps stand-in running, lets its timers run, and prints the screen it reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // start(0) binds any free port and returns the port it bound.
        System.setProperty("moreapps.url", "http://127.0.0.1:" + MoreAppsServer.start(0) + "/getwallpaper_gcm");
        try {
            // With the permission already granted, the splash goes on without asking for it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5a1b2c3d4");
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // Five rounds give the splash 5 s of looper time for its timers, and 1 s of real sleep
            // for the server round trip.
            for (int second = 0; second < 5; second++) {
                Thread.sleep(200);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Each started intent is resolved to its class by name and built with that intent. The
            // walk stops at a screen that starts nothing within 1 s of looper time.
            while (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                next = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
        } finally {
            MoreAppsServer.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
