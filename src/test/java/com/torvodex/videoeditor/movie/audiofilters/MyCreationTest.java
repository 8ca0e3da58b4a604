/*
 * Exercises the My Creation screen, which Home opens, with a Videos tab and an Audio tab listing
 * files in MyApplication.outputDir, newest first. TestMedia makes each file in a work folder.
 * saved copies it into outputDir under a chosen name with a set modification time, so the age
 * given decides the order. open goes through Home's click every time, which also clears the work
 * folders. page finds a tab's fragment, and row and text read one list row. The tests cover
 * sharing a video with and without a loaded interstitial ad, and single-player playback through
 * the static RingtoneListFragment.currentPlayer. They also cover skipping files without a
 * duration, release on rotation, empty folders and the size and duration formatters.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MyCreationActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.ads.AppUtils;
import app.media.browser.RingtoneListFragment;
import app.media.browser.VideoListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private File dir;
    /**
     * Cut to whole seconds so that the modification times set below are whole seconds as well.
     */
    private final long now = System.currentTimeMillis() / 1000 * 1000;

    @Before
    public void setUp() {
        dir = MyApplication.outputDir;
        // These fields are static, so they are reset before each test to keep a player or an ad
        // from an earlier test out of this one.
        RingtoneListFragment.currentPlayer = null;
        MyApplication.interstitialAd = null;
    }

    /** Copies a made file under name with the given age in seconds, and tells the media shadows of it. */
    private File saved(File made, String name, int ageSeconds) throws Exception {
        File file = new File(dir, name);
        // Files.copy throws if the target exists, so each name may be used only once per test.
        Files.copy(made.toPath(), file.toPath());
        // Multiplying by 1000L keeps the product in long arithmetic.
        assertTrue(file.setLastModified(now - ageSeconds * 1000L));
        TestMedia.describe(file);
        return file;
    }

    private MyCreationActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutMyCreation).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class, next).setup().get();
        // Runs the posted work in which the tabs fill their lists.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private <T extends Fragment> T page(MyCreationActivity activity, Class<T> type) {
        // Returns the first fragment of the type that has been added, and throws while that tab's
        // page is not yet created.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the next
        // call then throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void videosTabListsSavedMp4NewestFirstAndATapSharesIt() throws Exception {
        // One one-second video is copied three times with ages of 20, 5 and 60 s. c.MP4 has an
        // upper-case extension, and song.mp3 must not show on this tab.
        File made = TestMedia.video(new File(dir, ".Video/made.mp4"), 1);
        saved(made, "a.mp4", 20);
        File newest = saved(made, "b.mp4", 5);
        saved(made, "c.MP4", 60);
        saved(TestMedia.audio(new File(dir, ".Audio/made.mp3"), 1), "song.mp3", 0);

        MyCreationActivity activity = open();
        // The copies were made before open, so deleting the work folder does not affect them.
        assertFalse("Home clears the work folders", new File(dir, ".Video").exists());
        assertEquals("Videos", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Audio", activity.tabLayout.getTabAt(1).getText());
        // The pager and the tabs follow each other in both directions.
        activity.viewPager.setCurrentItem(1);
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
        activity.tabLayout.getTabAt(0).select();
        assertEquals(0, activity.viewPager.getCurrentItem());
        ShadowLooper.idleMainLooper();

        VideoListFragment videos = page(activity, VideoListFragment.class);
        RecyclerView list = videos.recyclerView;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, videos.noDataLayout.getVisibility());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: b (5 s old), a (20 s old), c (60 s old).
        assertEquals("b.mp4", text(list, 0, R.id.txtName));
        assertEquals("a.mp4", text(list, 1, R.id.txtName));
        assertEquals("c.MP4", text(list, 2, R.id.txtName));

        // Ad ready (Home loads one): the share follows the ad's close.
        row(list, 2, R.id.lyMain).performClick();
        // With an ad loaded, the click starts nothing at once; the share starts only after the
        // looper time below has passed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(new File(dir, "c.MP4").getAbsolutePath(), share.getStringExtra("filepath"));
        // fileName is the name without its extension, and finish is the string "true".
        assertEquals("c", share.getStringExtra("fileName"));
        assertEquals("true", share.getStringExtra("finish"));

        // No ad loaded yet: the tap shares at once.
        MyApplication.interstitialAd = null;
        // Here the share starts within the click itself.
        row(list, 0, R.id.lyMain).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(newest.getAbsolutePath(), direct.getStringExtra("filepath"));
        assertEquals("b", direct.getStringExtra("fileName"));
        assertEquals("true", direct.getStringExtra("finish"));
        // The share screen built from the first intent shows the name without the extension.
        ShareVideoActivity screen = Robolectric.buildActivity(ShareVideoActivity.class, share).setup().get();
        assertEquals("c", ((TextView) screen.findViewById(R.id.txtFileName)).getText().toString());

        // Whatever player the static field holds at this point must be released by Back, and the
        // field must be cleared.
        MediaPlayer player = RingtoneListFragment.currentPlayer;
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(RingtoneListFragment.currentPlayer);
    }

    @Test
    public void audioTabListsSavedMp3NewestFirstAndPlaysOneAtATime() throws Exception {
        // two.mp3 lasts 2 s and one.mp3 lasts 1 s, which gives the duration texts 00:02 and 00:01.
        // clip.mp4 must not appear on this tab.
        File two = TestMedia.audio(new File(dir, ".Audio/two.mp3"), 2);
        saved(TestMedia.audio(new File(dir, ".Audio/one.mp3"), 1), "older.mp3", 30);
        saved(two, "newer.mp3", 10);
        saved(TestMedia.video(new File(dir, ".Video/clip.mp4"), 1), "clip.mp4", 0);

        MyCreationActivity activity = open();
        activity.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RingtoneListFragment audio = page(activity, RingtoneListFragment.class);
        RecyclerView list = audio.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // Audio rows show the name without the extension.
        assertEquals("newer", text(list, 0, R.id.txtName));
        assertEquals("00:02", text(list, 0, R.id.txtDuration));
        // The size text is "Size : " followed by AppUtils.formatFileSize of the file length.
        assertEquals("Size : " + AppUtils.formatFileSize(new File(dir, "newer.mp3").length()), text(list, 0, R.id.txtSize));
        assertTrue(text(list, 0, R.id.txtSize).endsWith(" KB"));
        assertEquals("older", text(list, 1, R.id.txtName));
        assertEquals("00:01", text(list, 1, R.id.txtDuration));

        // The play button starts that row and swaps its play icon for a pause icon.
        row(list, 0, R.id.imgPlay).performClick();
        ShadowLooper.idleMainLooper();
        MediaPlayer first = RingtoneListFragment.currentPlayer;
        assertTrue(first.isPlaying());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgPause).getVisibility());
        assertEquals(View.GONE, row(list, 0, R.id.imgPlay).getVisibility());

        row(list, 1, R.id.imgPlay).performClick();
        ShadowLooper.idleMainLooper();
        // Starting a second row releases the first player, so only one file plays at a time.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(RingtoneListFragment.currentPlayer.isPlaying());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgPlay).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.imgPause).getVisibility());

        // Pause releases the player rather than pausing it, so its state is END.
        row(list, 1, R.id.imgPause).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(RingtoneListFragment.currentPlayer).getState());
        assertEquals(View.VISIBLE, row(list, 1, R.id.imgPlay).getVisibility());

        // The end of the file resets the row.
        row(list, 0, R.id.imgPlay).performClick();
        // One second into the two-second file, the row still shows pause.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgPause).getVisibility());
        // After two more seconds playback has completed, the player is released and the row reset.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(RingtoneListFragment.currentPlayer).getState());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgPlay).getVisibility());
        // -1 means that no row is selected.
        assertEquals(-1, audio.adapter.selectedPosition);
    }

    @Test
    public void rowTapStartsANewRowAndStopsAPlayingOneHoweverItStarted() throws Exception {
        saved(TestMedia.audio(new File(dir, ".Audio/one.mp3"), 1), "first.mp3", 10);
        // Copies the same one-second work file, 20 s old, so it lists as row 1.
        saved(new File(dir, ".Audio/one.mp3"), "second.mp3", 20);
        MyCreationActivity activity = open();
        activity.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView list = page(activity, RingtoneListFragment.class).recyclerView;

        // Started by the play button: a row tap stops it.
        row(list, 0, R.id.imgPlay).performClick();
        ShadowLooper.idleMainLooper();
        MediaPlayer byButton = RingtoneListFragment.currentPlayer;
        // A tap on a row playing from its button stops it, and the field keeps that same released
        // player.
        row(list, 0, R.id.lyMain).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(byButton, RingtoneListFragment.currentPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(byButton).getState());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgPlay).getVisibility());

        // A tap on a stopped row starts it.
        row(list, 0, R.id.lyMain).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(RingtoneListFragment.currentPlayer.isPlaying());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgPause).getVisibility());

        // A tap on another row moves playback there.
        MediaPlayer firstRow = RingtoneListFragment.currentPlayer;
        row(list, 1, R.id.lyMain).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstRow).getState());
        // The static playingPosition follows playback to row 1.
        assertEquals(1, RingtoneListFragment.playingPosition);
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgPlay).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.imgPause).getVisibility());

        // A tap on the playing row stops it.
        MediaPlayer secondRow = RingtoneListFragment.currentPlayer;
        // Tapping the playing row releases its player but leaves it in the field.
        row(list, 1, R.id.lyMain).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(secondRow, RingtoneListFragment.currentPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(secondRow).getState());
        assertEquals(View.VISIBLE, row(list, 1, R.id.imgPlay).getVisibility());
    }

    @Test
    public void aFileWithNoDurationIsSkippedAndTheOlderFilesStillListedOnBothTabs() throws Exception {
        // Both valid files are 30 s old.
        saved(TestMedia.video(new File(dir, ".Video/made.mp4"), 1), "old.mp4", 30);
        saved(TestMedia.audio(new File(dir, ".Audio/made.mp3"), 1), "old.mp3", 30);
        // Newest, and not media (an export that broke off): the retriever finds no duration.
        for (String name : new String[]{"broken.mp4", "broken.mp3"}) {
            File broken = new File(dir, name);
            // A single byte gives no duration. These broken files are the newest, yet the older
            // files after them must still be listed.
            Files.write(broken.toPath(), new byte[]{0});
            assertTrue(broken.setLastModified(now));
        }

        MyCreationActivity activity = open();
        RecyclerView videos = page(activity, VideoListFragment.class).recyclerView;
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals("old.mp4", text(videos, 0, R.id.txtName));
        activity.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView audio = page(activity, RingtoneListFragment.class).recyclerView;
        assertEquals(1, audio.getAdapter().getItemCount());
        assertEquals("old", text(audio, 0, R.id.txtName));
    }

    @Test
    public void aRotationWhileAFilePlaysReleasesItsPlayer() throws Exception {
        saved(TestMedia.audio(new File(dir, ".Audio/one.mp3"), 1), "song.mp3", 10);
        MyCreationActivity activity = open();
        activity.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        row(page(activity, RingtoneListFragment.class).recyclerView, 0, R.id.imgPlay).performClick();
        MediaPlayer playing = RingtoneListFragment.currentPlayer;
        assertTrue(playing.isPlaying());

        // Recreating the activity must release the playing player and leave a different object, or
        // null, in the static field.
        activity.recreate();
        ShadowLooper.idleMainLooper();
        assertNotSame(playing, RingtoneListFragment.currentPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void emptyOrMissingFolderShowsNoDataOnBothTabs() throws Exception {
        // Nothing in setUp creates outputDir, so this case covers a missing folder.
        assertFalse(dir.exists());
        MyCreationActivity activity = open();
        assertEquals(View.VISIBLE, page(activity, VideoListFragment.class).noDataLayout.getVisibility());
        assertEquals(View.GONE, page(activity, VideoListFragment.class).recyclerView.getVisibility());
        activity.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page(activity, RingtoneListFragment.class).noDataLayout.getVisibility());

        // A folder that holds only a non-media file also shows the no-data layout, with an empty
        // adapter.
        assertTrue(dir.mkdirs() && new File(dir, "notes.txt").createNewFile());
        activity = open();
        assertEquals(View.VISIBLE, page(activity, VideoListFragment.class).noDataLayout.getVisibility());
        assertEquals(0, page(activity, VideoListFragment.class).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void sizeAndDurationTexts() {
        // Zero and negative sizes give "0". Below 1024 bytes the unit is B, with digit grouping,
        // as in 1,023. Each step of 1024 moves up a unit, and a zero decimal is dropped, so 1024
        // is 1 KB and 1536 is 1.5 KB. Five times 512 MiB gives 2.5 GB.
        assertEquals("0", AppUtils.formatFileSize(0));
        assertEquals("0", AppUtils.formatFileSize(-1));
        assertEquals("1 B", AppUtils.formatFileSize(1));
        assertEquals("1,023 B", AppUtils.formatFileSize(1023));
        assertEquals("1 KB", AppUtils.formatFileSize(1024));
        assertEquals("1.5 KB", AppUtils.formatFileSize(1536));
        assertEquals("1 MB", AppUtils.formatFileSize(1024 * 1024));
        assertEquals("2.5 GB", AppUtils.formatFileSize(5L * 512 * 1024 * 1024));

        // Milliseconds are truncated to whole seconds, so 999 gives 00:00. Under a minute the form
        // is 00:ss. From one minute the minutes are not padded, as in 1:00 and 10:05, and from one
        // hour h:mm:ss is used, with the hours counting past 24.
        assertEquals("00:00", AppUtils.formatDuration(0));
        assertEquals("00:00", AppUtils.formatDuration(999));
        assertEquals("00:05", AppUtils.formatDuration(5000));
        assertEquals("00:59", AppUtils.formatDuration(59999));
        assertEquals("1:00", AppUtils.formatDuration(60000));
        assertEquals("10:05", AppUtils.formatDuration(605000));
        assertEquals("1:00:00", AppUtils.formatDuration(3600000));
        assertEquals("1:02:05", AppUtils.formatDuration(3725000));
        assertEquals("25:10:00", AppUtils.formatDuration(25 * 3600000L + 600000));
    }
}
