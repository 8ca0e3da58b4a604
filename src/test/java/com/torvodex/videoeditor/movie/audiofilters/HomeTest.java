/*
 * Checks the Home screen's navigation and its exit dialog under Robolectric. Each test builds a
 * fresh HomeActivity and reads the activities it starts through its shadow. next pops the latest
 * started intent and asserts its target, and pressBack opens the exit dialog and returns it. The
 * tests cover the tiles and their video_type extra, the My Creation click that moves a folder, the
 * promoted-app and rate buttons of the dialog, and the settings screen's rate, more apps and back
 * actions.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MoreAppActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MyCreationActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SettingActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The store page of this app's own package, which both the exit dialog's rate button and the
     * settings rate entry open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.torvodex.videoeditor.movie.audiofilters";

    /**
     * Each call consumes one started intent, so calls must follow the order of the clicks. When
     * nothing was started the result is null and getComponent throws.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Dialog pressBack(HomeActivity home) {
        home.onBackPressed();
        // Returns the most recently shown dialog, so a second pressBack yields the new dialog
        // rather than the first one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void tilesSettingsAndAnimationOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // These two arrays run in parallel: the tile at index i must send types[i] as video_type.
        int[] tiles = {R.id.lyVoiceChange, R.id.lyVideoToMp3, R.id.lyAddMusic, R.id.lyCut};
        String[] types = {"v_video_voice", "v_video_to_mp3", "v_add", "v_cut"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(types[i], next(home, VideoSelectNewActivity.class).getStringExtra("video_type"));
        }
        home.findViewById(R.id.imgSetting).performClick();
        next(home, SettingActivity.class);
        home.findViewById(R.id.lottie).performClick();
        next(home, MoreAppActivity.class);
    }

    @Test
    public void myCreationMovesOldFolderClearsHiddenFoldersAndOpensCreations() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A folder named after the app under baseDirectory, which the My Creation click must empty
        // into appDirectory.
        File old = new File(MyApplication.baseDirectory, home.getString(R.string.app_name));
        // mkdirs and createNewFile return false for anything that already exists, so these
        // assertions also prove a fresh start.
        assertTrue(new File(old, ".Audio").mkdirs() && new File(old, ".Video").mkdirs());
        assertTrue(new File(old, "cut.mp4").createNewFile() && new File(old, ".Audio/work.mp3").createNewFile());

        home.findViewById(R.id.layoutMyCreation).performClick();

        // The plain file moves over, while the hidden .Audio and .Video folders do not appear in
        // appDirectory.
        assertFalse(old.exists());
        assertTrue(new File(MyApplication.appDirectory, "cut.mp4").exists());
        assertFalse(new File(MyApplication.appDirectory, ".Audio").exists());
        assertFalse(new File(MyApplication.appDirectory, ".Video").exists());
        next(home, MyCreationActivity.class);
    }

    @Test
    public void exitDialogPromotesOneAppNoClosesYesLeaves() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = pressBack(home);
        // The dialog shows one entry taken from the parallel arrays TITLE, DESCRIPTION, BANNER,
        // ICON and storeUrls. The index is recovered from the shown title and then checked against
        // the other four, so no particular pick is assumed.
        int shown = Arrays.asList(home.TITLE).indexOf(((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(shown >= 0);
        assertEquals(home.DESCRIPTION[shown], ((TextView) dialog.findViewById(R.id.txt_subtitle)).getText().toString());
        // getCreatedFromResId proves that the image was loaded from the expected drawable
        // resource.
        assertEquals((int) home.BANNER[shown], shadowOf(((ImageView) dialog.findViewById(R.id.img_banner)).getDrawable()).getCreatedFromResId());
        assertEquals((int) home.ICON[shown], shadowOf(((ImageView) dialog.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId());
        // Both the install button and the ad area must open the same store URL with ACTION_VIEW.
        for (int id : new int[]{R.id.install, R.id.lnr_ads}) {
            dialog.findViewById(id).performClick();
            Intent link = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(home.storeUrls[shown], link.getDataString());
        }

        // No only closes the dialog and leaves Home running.
        dialog.findViewById(R.id.bt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second Back shows a new dialog, and Yes on that dialog finishes Home.
        pressBack(home).findViewById(R.id.bt_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateOpensStoreAndHidesRateButtonNextTime() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = pressBack(home);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_rate).getVisibility());
        dialog.findViewById(R.id.bt_rate).performClick();

        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        // Rating stores RateDialog = true in the default preferences, and the next dialog reads it
        // to hide the rate button.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("RateDialog", false));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, pressBack(home).findViewById(R.id.bt_rate).getVisibility());
    }

    @Test
    public void settingsRateMoreAppsAndBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgSetting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(home, SettingActivity.class)).setup().get();

        settings.findViewById(R.id.txtSettingRate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        // The settings rate entry sets the same RateDialog flag that the exit dialog sets.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("RateDialog", false));

        settings.findViewById(R.id.txtSettingMoreApps).performClick();
        next(settings, MoreAppActivity.class);
        // The back icon finishes the settings screen.
        settings.findViewById(R.id.imgBack).performClick();
        assertTrue(settings.isFinishing());
    }
}
