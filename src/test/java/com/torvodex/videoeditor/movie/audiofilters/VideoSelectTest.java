/*
 * Robolectric tests of the video selection screen reached from Home's tiles. Its Videos tab is fed
 * by a fake media store through a loader, and its File Manager tab browses real folders with
 * breadcrumbs; the tests also cover how a pick waiting on an interstitial ad survives leaving or
 * rotating the screen. openFromHome grants the storage permission, taps a tile and builds the
 * selection screen from the intent Home started. tapVideo waits for the static loadingDialog to be
 * cleared before opening a row. cells forces a measure and layout so the RecyclerView has child
 * rows, and cell and texts then look up rows by a TextView id. Each test installs its media store
 * rows or files before opening the screen.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.browser.FileManagerFragment;
import app.media.browser.VideoSelectFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectTest {

    /** Home's tile, the loading dialog, then the tabs; returns the selection screen. */
    static VideoSelectNewActivity openFromHome(int tile) {
        // The permission is granted before Home is built; every caller then expects the tile tap
        // to start the selection screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tile).performClick();
        // The selection screen is built from the intent Home queued, so it gets the same extras a
        // real tap would give it.
        VideoSelectNewActivity select = Robolectric.buildActivity(VideoSelectNewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // loadingDialog is static, so the test reads it without a reference to the fragment.
        assertTrue(VideoSelectNewActivity.loadingDialog.isShowing());
        // Two seconds of looper time let the posted tab and loader setup run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return select;
    }

    /** Opens the video that the media store lists under name in the "Videos" tab. */
    static Intent tapVideo(VideoSelectNewActivity select, String name) throws Exception {
        // Loading is finished when the static dialog is set back to null. This waits up to 50
        // rounds of 100 ms, in real and looper time.
        for (int i = 0; i < 50 && VideoSelectNewActivity.loadingDialog != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNull(VideoSelectNewActivity.loadingDialog);
        // Fragment 0 is the Videos tab.
        VideoSelectFragment videos = (VideoSelectFragment) select.getSupportFragmentManager().getFragments().get(0);
        // The click listener is on the row's lyMain view, not on the row view itself.
        cell(videos.recyclerView, R.id.txtName, name).findViewById(R.id.lyMain).performClick();
        Intent next = null;
        // The start can come after a posted delay, so up to 20 steps of 100 ms are tried; null is
        // returned if nothing started.
        for (int i = 0; i < 20 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(select).getNextStartedActivity();
        }
        return next;
    }

    static View cell(RecyclerView list, int textId, String text) {
        for (View cell : cells(list)) {
            if (((TextView) cell.findViewById(textId)).getText().toString().equals(text)) {
                return cell;
            }
        }
        // The error names the missing text so a failed lookup shows what was looked for.
        throw new AssertionError(text + " not listed");
    }

    static List<View> cells(RecyclerView list) {
        // Robolectric does not lay out a detached list on its own; a fixed 480×4000 px layout
        // makes the RecyclerView bind the rows that fit. Rows below 4000 px would not be children
        // and are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            cells.add(list.getChildAt(i));
        }
        return cells;
    }

    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View cell : cells(list)) {
            // Texts come back in child order, which is the on-screen order from the top.
            texts.add(((TextView) cell.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void videosTabListsTheMediaStoreAndAddMusicOpensTheAudioTrimScreen() throws Exception {
        File video = TestMedia.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 1);
        // A fake media store row with the file path in _data and the name shown in the list.
        TestMedia.MediaStore.install().add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", video.getPath(), "_display_name", "clip.mp4");
        // The Add Music tile leads to the audio trim screen, with type v_add and an empty
        // video_index.
        VideoSelectNewActivity select = openFromHome(R.id.lyAddMusic);
        assertEquals("Videos", select.tabLayout.getTabAt(0).getText());
        assertEquals("File Manager", select.tabLayout.getTabAt(1).getText());

        Intent next = tapVideo(select, "clip.mp4");
        assertEquals(TrimAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("VideoPath"));
        assertEquals("v_add", next.getStringExtra("video_type"));
        assertEquals("", next.getStringExtra("video_index"));
    }

    @Test
    public void videosTabListsEachVideoOnceAfterTheStoreChangesAndAfterARotation() throws Exception {
        File clip = TestMedia.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 1);
        TestMedia.MediaStore store = TestMedia.MediaStore.install().add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", clip.getPath(), "_display_name", "clip.mp4");
        VideoSelectNewActivity select = openFromHome(R.id.lyCut);
        // The list is read only after loading ends and the static dialog is cleared.
        TestMedia.waitFor(() -> VideoSelectNewActivity.loadingDialog == null, 50);
        VideoSelectFragment videos = (VideoSelectFragment) select.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Arrays.asList("clip.mp4"), texts(videos.recyclerView, R.id.txtName));

        // An editor saved a video: the media store gains its row and tells the loader.
        store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", new File(clip.getParent(), "cut.mp4").getPath(), "_display_name", "cut.mp4");
        // onContentChanged makes loader 0 query again, as a real media store change notice would.
        select.getLoaderManager().getLoader(0).onContentChanged();
        // Waits until the adapter holds the new row; the assertion that follows checks that
        // clip.mp4 is not listed twice.
        TestMedia.waitFor(() -> videos.recyclerView.getAdapter().getItemCount() > 1, 50);
        assertEquals(Arrays.asList("clip.mp4", "cut.mp4"), texts(videos.recyclerView, R.id.txtName));

        // A rotation makes a new fragment, which gets the loader's last cursor.
        select.recreate();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // recreate() makes a new activity instance, which the test reaches through the static
        // currentActivity because select is the old one.
        VideoSelectNewActivity rotated = (VideoSelectNewActivity) VideoSelectNewActivity.currentActivity;
        VideoSelectFragment again = (VideoSelectFragment) rotated.getSupportFragmentManager().getFragments().get(0);
        // A new fragment proves the list comes from the loader's cursor and not from a view that
        // was kept.
        assertNotSame(videos, again);
        assertEquals(Arrays.asList("clip.mp4", "cut.mp4"), texts(again.recyclerView, R.id.txtName));
    }

    @Test
    public void fileManagerListsFoldersAndVideosWithBreadcrumbs() throws Exception {
        // The test writes real folders on the host under /storage/emulated/0; it records which
        // already existed so finally removes only the ones it made.
        File[] made = {new File("/storage"), new File("/storage/emulated"), new File("/storage/emulated/0")};
        boolean[] existed = {made[0].exists(), made[1].exists(), made[2].exists()};
        // The nanoTime suffix gives each run its own folder.
        File dir = new File(made[2], "H7Videos" + System.nanoTime());
        try {
            File video = TestMedia.video(new File(dir, "b.mp4"), 1);
            new File(dir, "Sub").mkdirs();
            new File(dir, ".thumbs").mkdirs();
            // Hidden dot entries, notes.txt and a file named just "mp4" must not appear, while
            // .mkv and the upper-case .MP4 must.
            for (String name : new String[]{"A.mkv", "clip.MP4", ".hidden.mp4", "notes.txt", "mp4"}) {
                new File(dir, name).createNewFile();
            }
            VideoSelectNewActivity select = openFromHome(R.id.lyCut);
            // Selecting the second tab also moves the view pager, which the next line checks.
            select.tabLayout.getTabAt(1).select();
            assertEquals(1, select.viewPager.getCurrentItem());
            FileManagerFragment files = (FileManagerFragment) select.getSupportFragmentManager().getFragments().get(1);
            // Browsing starts at a single "root" crumb.
            assertEquals(Arrays.asList("root"), texts(files.breadcrumbView, R.id.tv_top));

            // Tapping a folder row opens it and adds its name as a crumb.
            cell(files.listView, R.id.txt_name_folderr, dir.getName()).performClick();
            // The expected order puts Sub after clip.MP4, and A.mkv before b.mp4.
            assertEquals(Arrays.asList("A.mkv", "b.mp4", "clip.MP4", "Sub"), texts(files.listView, R.id.txt_name_folderr));
            assertEquals(Arrays.asList("root", dir.getName()), texts(files.breadcrumbView, R.id.tv_top));

            cell(files.listView, R.id.txt_name_folderr, "Sub").performClick();
            // An empty folder shows emptyView in place of the list.
            assertEquals(View.VISIBLE, files.emptyView.getVisibility());
            assertEquals(Arrays.asList("root", dir.getName(), "Sub"), texts(files.breadcrumbView, R.id.tv_top));

            // Tapping an earlier crumb goes back to that folder, drops the later crumbs and hides
            // emptyView again.
            cell(files.breadcrumbView, R.id.tv_top, dir.getName()).performClick();
            assertEquals(View.GONE, files.emptyView.getVisibility());
            assertEquals(4, texts(files.listView, R.id.txt_name_folderr).size());

            // no interstitial ready: the tap opens the trim screen at once
            MyApplication.interstitialAd = null;
            // With no ad, a video row starts the trim screen at once with the file path and the
            // type of the tile that was tapped.
            cell(files.listView, R.id.txt_name_folderr, "b.mp4").performClick();
            Intent next = shadowOf(select).getNextStartedActivity();
            assertEquals(TrimVideoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(video.getPath(), next.getStringExtra("VideoPath"));
            assertEquals("v_cut", next.getStringExtra("video_type"));

            // The root crumb goes back to the top, where the test folder is listed and its videos
            // are not.
            cell(files.breadcrumbView, R.id.tv_top, "root").performClick();
            assertTrue(texts(files.listView, R.id.txt_name_folderr).contains(dir.getName()));
            assertFalse(texts(files.listView, R.id.txt_name_folderr).contains("b.mp4"));
        } finally {
            // Cleanup runs even when an assertion failed.
            delete(dir);
            // Deepest folder first, since a folder can only be deleted once it is empty.
            for (int i = made.length - 1; i >= 0; i--) {
                if (!existed[i]) {
                    made[i].delete();
                }
            }
        }
    }

    @Test
    public void leavingOrTurningTheScreenWhileTheAdIsDueNeitherCrashesNorShowsItForAGoneScreen() throws Exception {
        File video = TestMedia.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 1);
        TestMedia.MediaStore.install().add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", video.getPath(), "_display_name", "clip.mp4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lyCut).performClick();
        ActivityController<VideoSelectNewActivity> controller = Robolectric.buildActivity(VideoSelectNewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        VideoSelectNewActivity select = controller.get();
        TestMedia.waitFor(() -> VideoSelectNewActivity.loadingDialog == null, 50);
        VideoSelectFragment videos = (VideoSelectFragment) select.getSupportFragmentManager().getFragments().get(0);

        // the user leaves the app during "Loading Ad...": the pick goes on once the ad closes
        cell(videos.recyclerView, R.id.txtName, "clip.mp4").findViewById(R.id.lyMain).performClick();
        // Pause, stop and saveInstanceState stand for the user leaving the app while the ad is
        // loading; after a second of looper time, the start is still recorded on this instance.
        controller.pause().stop().saveInstanceState(new Bundle());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(TrimVideoActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        // the screen turns during "Loading Ad...": the gone screen shows no ad and opens nothing
        controller.restart().resume();
        cell(videos.recyclerView, R.id.txtName, "clip.mp4").findViewById(R.id.lyMain).performClick();
        controller.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(select).getNextStartedActivity());
        // The app-wide ad stays loaded, so it was not shown for the destroyed screen.
        assertTrue(MyApplication.interstitialAd.isLoaded());
    }

    /**
     * Deletes depth-first; listFiles returns null for a plain file, which is then deleted
     * directly. Failed deletes are ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
