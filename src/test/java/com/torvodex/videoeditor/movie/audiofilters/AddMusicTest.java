/*
 * Drives the add-music screens end to end under Robolectric: choose a video, trim it, choose a
 * song, trim that, and let the progress screen build and save the final video. Real media files
 * come from TestMedia and are checked with host ffprobe, so ffprobe must be on the PATH. The
 * shadow media player learns durations from setUp's provider. Activities are linked by hand: the
 * intent one starts is taken from its shadow and used to build the next. Smaller tests cover song
 * search, repeat counts, progress steps, failures, rotation and playback.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioExtractProgressListener;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioExtractTask;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioProgressActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioSegmentProgressListener;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioSegmentTask;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioSelectActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.ads.MergeHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMusicTest {

    /**
     * Set in setUp to the emulated external storage; test media files are written under it.
     */
    File root;

    @Before
    public void setUp() {
        // Test media files go to external storage, so the app is granted write access first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        // The host's media player knows files that ffmpeg makes during the run by probing them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Each lookup walks the whole app directory again, so files written partway through a
            // test are found too.
            try (Stream<Path> files = Files.walk(MyApplication.appDirectory.toPath())) {
                for (File file : files.map(Path::toFile).collect(Collectors.toList())) {
                    // A file matches when the DataSource built from its file Uri equals the one
                    // the player was given.
                    if (DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)).equals(source)) {
                        // The second argument is the shadow's preparation delay; 0 prepares at
                        // once.
                        return new ShadowMediaPlayer.MediaInfo((int) TestMedia.durationMs(file), 0);
                    }
                }
                // null tells the shadow that no media info is known for this source.
                return null;
            } catch (Exception e) {
                // The provider lambda cannot throw checked exceptions, so a failed walk or probe
                // is wrapped.
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * One MOVE jumps straight to toX, so the bar sees a single step from fromX. All three events
     * share one timestamp, and y is fixed at 5.
     */
    static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    static View firstRow(RecyclerView list) {
        // A RecyclerView has no child rows until it is measured and laid out, so a 480 × 800 pass
        // is forced here. Without it getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0).findViewById(R.id.lyMain);
    }

    static long audioMs(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "csv=p=0", file.getAbsolutePath()).start();
        // The probe prints the audio duration in seconds with no header; it is turned into whole
        // milliseconds, so "2.0016" gives 2002.
        return Math.round(Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) * 1000);
    }

    /** TrimAudioActivity opened on the video, with the song returned from the picker. */
    static TrimAudioActivity trimWithSong(File video, File song) {
        // Built with the same extras the video list sends, so this screen takes the add-music
        // path.
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class,
                new Intent().putExtra("VideoPath", video.getAbsolutePath()).putExtra("video_type", "v_add")).setup().get();
        // Fires the video view's prepared callback by hand, with a shadow player whose duration
        // comes from setUp's provider.
        shadowOf(trim.videoView).getOnPreparedListener().onPrepared(MediaPlayer.create(trim, Uri.fromFile(video)));
        if (song != null) {
            trim.selectAudioLayout.performClick();
            // The result code is 1991, the code AudioSelectActivity returns in the search test.
            shadowOf(trim).receiveResult(shadowOf(trim).getNextStartedActivityForResult().intent, 1991,
                    new Intent().putExtra("AudioPath", song.getAbsolutePath()));
            // Runs work the result posted to the main looper before the screen is used.
            ShadowLooper.idleMainLooper();
        }
        // Clears earlier launches, so a caller's next getNextStartedActivity sees only launches
        // that come later.
        shadowOf(trim).clearNextStartedActivities();
        return trim;
    }

    @Test
    public void addMusicFromTheVideoListSavesTheVideoWithTheSongLoopedIntoMyCreations() throws Exception {
        // A 4 s video and a 2 s song, both listed in the fake media store that the list screens
        // load from.
        File video = TestMedia.video(new File(root, "DCIM/clip.mp4"), 4);
        File song = TestMedia.audio(new File(root, "Music/song.mp3"), 2);
        TestMedia.MediaStore.install()
                .add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", video.getAbsolutePath(), "_display_name", "clip.mp4")
                .add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", song.getAbsolutePath(), "_size", song.length(),
                        "duration", TestMedia.durationMs(song), "artist", "Tester", "_display_name", "song.mp3");

        VideoSelectNewActivity videos = Robolectric.buildActivity(VideoSelectNewActivity.class,
                new Intent().putExtra("video_type", "v_add")).setup().get();
        // The list fills in asynchronously, so the test waits for the adapter before tapping a
        // row.
        TestMedia.waitFor(() -> videos.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) videos.findViewById(R.id.recyclerView)).getAdapter() != null, 50);
        firstRow(videos.findViewById(R.id.recyclerView)).performClick();
        TestMedia.waitFor(() -> shadowOf(videos).peekNextStartedActivity() != null, 20);
        Intent toTrim = shadowOf(videos).getNextStartedActivity();
        assertEquals(TrimAudioActivity.class.getName(), toTrim.getComponent().getClassName());

        // The trim screen is built from the intent the list sent, not from hand-made extras.
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class, toTrim).setup().get();
        shadowOf(trim.videoView).getOnPreparedListener().onPrepared(MediaPlayer.create(trim, Uri.fromFile(video)));
        // the right handle moves from the end (4 s) to 3 s, the left one from 0 to 1 s
        drag(trim.videoSeekBar, trim.videoSeekBar.toX(4000), trim.videoSeekBar.toX(3000));
        drag(trim.videoSeekBar, trim.videoSeekBar.toX(0), trim.videoSeekBar.toX(1000));
        // A 100 ms tolerance allows for rounding between pixels and milliseconds.
        assertEquals(3000, trim.videoSeekBar.getRightProgress(), 100);
        assertEquals(1000, trim.videoSeekBar.getLeftProgress(), 100);

        trim.selectAudioLayout.performClick();
        Intent toSelect = shadowOf(trim).getNextStartedActivityForResult().intent;
        shadowOf(trim).clearNextStartedActivities();
        assertEquals(AudioSelectActivity.class.getName(), toSelect.getComponent().getClassName());
        // The select screen is built from the intent the trim screen started, and its result is
        // fed back below.
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, toSelect).setup().get();
        TestMedia.waitFor(() -> select.listAdapter != null, 50);
        firstRow(select.recyclerView).performClick();
        TestMedia.waitFor(select::isFinishing, 20);
        assertEquals(song.getAbsolutePath(), shadowOf(select).getResultIntent().getStringExtra("AudioPath"));
        shadowOf(trim).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ShadowLooper.idleMainLooper();
        // A new song starts with its end handle at its full length.
        assertEquals(TestMedia.durationMs(song), trim.audioSeekBar.getRightProgress());

        drag(trim.audioSeekBar, trim.audioSeekBar.toX(0), trim.audioSeekBar.toX(500));
        trim.playButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(trim.audioPlayer.isPlaying());
        // Play starts the song at the left handle, within 20 ms.
        assertEquals(trim.audioSeekBar.getLeftProgress(), trim.audioPlayer.getCurrentPosition(), 20);
        assertEquals(500, trim.audioSeekBar.getLeftProgress(), 20);
        trim.doneButton.performClick();
        Intent toProgress = shadowOf(trim).getNextStartedActivity();
        assertEquals(AudioProgressActivity.class.getName(), toProgress.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), toProgress.getStringExtra("Video_Path"));
        assertEquals(song.getAbsolutePath(), toProgress.getStringExtra("Audio_Path"));
        // Handle values are sent as strings, so they are compared in string form.
        assertEquals(String.valueOf(trim.videoSeekBar.getRightProgress()), toProgress.getStringExtra("Video_end"));
        assertEquals(String.valueOf(TestMedia.durationMs(song)), toProgress.getStringExtra("audio_end"));

        AudioProgressActivity progress = Robolectric.buildActivity(AudioProgressActivity.class, toProgress).setup().get();
        // The whole save chain runs before the share screen is started, so this wait is the
        // longest.
        TestMedia.waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null, 300);
        Intent toShare = shadowOf(progress).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), toShare.getComponent().getClassName());
        File saved = new File(toShare.getStringExtra("filepath"));
        assertEquals(MyApplication.outputDir, saved.getParentFile());
        assertEquals("video,audio", TestMedia.streams(saved));
        // The expected 2 s is the video slice between the handles, 3000 − 1000 ms.
        assertEquals(2000, TestMedia.durationMs(saved), 250);
        // the 1.5 s slice of the song was listed twice to cover the 2 s slice, and no work file was left behind
        assertEquals(2000, audioMs(saved), 250);
        // Only regular files are listed, so subfolders of the output folder do not count.
        assertEquals(Arrays.asList(saved.getName()), Arrays.asList(MyApplication.outputDir.list((d, n) -> new File(d, n).isFile())));
        assertEquals(0, MyApplication.tempDir.list().length);
        assertTrue(progress.isFinishing() && trim.isFinishing() && videos.isFinishing());
        // progressBar is read through the class, not the instance, so it holds whatever the last
        // progress screen set.
        assertEquals(100, AudioProgressActivity.progressBar.getProgress());
    }

    @Test
    public void aSongLongerThanTheVideoSliceIsCutToIt() throws Exception {
        // Here the song, 4 s, is longer than the 2 s video.
        File video = TestMedia.video(new File(root, "DCIM/short.mp4"), 2);
        File song = TestMedia.audio(new File(root, "Music/long.mp3"), 4);
        Robolectric.buildActivity(VideoSelectNewActivity.class, new Intent().putExtra("video_type", "v_add")).setup();
        // No handle is dragged, so both slices cover their whole files.
        TrimAudioActivity trim = trimWithSong(video, song);
        trim.doneButton.performClick();

        AudioProgressActivity progress = Robolectric.buildActivity(AudioProgressActivity.class,
                shadowOf(trim).getNextStartedActivity()).setup().get();
        TestMedia.waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null, 300);
        File saved = new File(shadowOf(progress).getNextStartedActivity().getStringExtra("filepath"));
        assertEquals(2000, TestMedia.durationMs(saved), 250);
        // The audio track is cut to the 2 s video, not kept at the song's 4 s.
        assertEquals(2000, audioMs(saved), 250);
        // No .mp3 work file is left in the output folder.
        assertEquals(0, MyApplication.outputDir.list((d, n) -> n.endsWith(".mp3")).length);
        assertEquals(0, MyApplication.tempDir.list().length);
    }

    @Test
    public void theSearchBoxFiltersSongsByNameAndATapReturnsTheShownSong() throws Exception {
        TestMedia.MediaStore store = TestMedia.MediaStore.install();
        // These rows point at files that are never written; only the store's columns are read
        // here.
        for (String name : new String[]{"Beat One.mp3", "beat-two.mp3", "Calm.mp3"}) {
            store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", root + "/Music/" + name, "_size", 1000,
                    "duration", 2000, "artist", "Tester", "_display_name", name);
        }
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
        TestMedia.waitFor(() -> select.listAdapter != null, 50);
        assertEquals(3, select.listAdapter.getItemCount());
        select.edSearch.setText("BEAT");
        // "BEAT" matches both "Beat One.mp3" and "beat-two.mp3", so the match ignores case.
        assertEquals(2, select.listAdapter.getItemCount());
        select.edSearch.setText("");
        assertEquals(3, select.listAdapter.getItemCount());
        select.edSearch.setText("calm");
        assertEquals(1, select.listAdapter.getItemCount());

        // After the "calm" filter, the first shown row is Calm.mp3, not the first stored song.
        firstRow(select.recyclerView).performClick();
        TestMedia.waitFor(select::isFinishing, 20);
        assertEquals(1991, shadowOf(select).getResultCode());
        assertEquals(root + "/Music/Calm.mp3", shadowOf(select).getResultIntent().getStringExtra("AudioPath"));
    }

    @Test
    public void doneWithoutASongAsksForOneAndClosingTheSongDetachesIt() throws Exception {
        File video = TestMedia.video(new File(root, "DCIM/one.mp4"), 1);
        File song = TestMedia.audio(new File(root, "Music/tone.mp3"), 1);
        // a song chosen on an earlier visit is not carried into a new one
        trimWithSong(video, song).finish();
        TrimAudioActivity trim = trimWithSong(video, null);
        trim.doneButton.performClick();
        assertEquals("Please upload Audio", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(trim).getNextStartedActivity());

        trim.selectAudioLayout.performClick();
        Intent toSelect = shadowOf(trim).getNextStartedActivityForResult().intent;
        // An empty AudioPath is handled as no song: no player is made and the select area stays
        // shown.
        shadowOf(trim).receiveResult(toSelect, 1991, new Intent().putExtra("AudioPath", ""));
        assertNull(trim.audioPlayer);
        assertEquals(View.VISIBLE, trim.selectAudioLayout.getVisibility());

        trim = trimWithSong(video, song);
        // The shown name is the file name without its extension.
        assertEquals("tone", trim.musicNameText.getText().toString());
        // While a song is attached, the video's own sound is muted.
        assertEquals(0f, shadowOf(trim.videoPlayer).getLeftVolume(), 0);
        trim.closeAudioButton.performClick();
        assertNull(trim.audioPlayer);
        assertEquals(View.VISIBLE, trim.selectAudioLayout.getVisibility());
        assertEquals(View.GONE, trim.doneButton.getVisibility());
        // Closing the song brings the video's volume back to 100.
        assertEquals(100f, shadowOf(trim.videoPlayer).getLeftVolume(), 0);
    }

    @Test
    public void theRepeatCountIsTheFewestCopiesOfTheSongThatCoverTheVideo() throws Exception {
        // Built without setup, so onCreate does not run and the duration fields are set by hand.
        AudioProgressActivity progress = Robolectric.buildActivity(AudioProgressActivity.class).get();
        // Each row is video ms, song ms and expected copies: 12000 / 5000 = 2.4 rounds up to 3, an
        // exact 10000 / 5000 needs 2, and a song longer than the video needs 1.
        long[][] cases = {{12000, 5000, 3}, {10000, 5000, 2}, {3000, 5000, 1}};
        for (long[] c : cases) {
            progress.videoDuration = c[0];
            progress.audioDuration = c[1];
            // Only the list file is checked, so the song passed in need not exist.
            progress.concatAudioFiles(new File(root, "missing.mp3"));
            // The list file holds one line for each copy of the song.
            assertEquals(c[2], Files.readAllLines(progress.listFile.toPath()).size());
        }
    }

    @Test
    public void eachStepFillsItsThirdOfTheProgressBar() throws Exception {
        String missing = new File(root, "missing.mp4").getAbsolutePath();
        AudioProgressActivity progress = Robolectric.buildActivity(AudioProgressActivity.class, new Intent()
                .putExtra("Video_Path", missing).putExtra("Audio_Path", missing).putExtra("audio_start", "0")
                .putExtra("audio_end", "6000").putExtra("Video_start", "0").putExtra("Video_end", "8000")).setup().get();
        // Statistics with times of 3000 and 6000 ms stand for half and all of a 6 s step.
        Statistics half = new Statistics();
        half.setTime(3000);
        Statistics whole = new Statistics();
        whole.setTime(6000);

        new AudioExtractProgressListener(new AudioExtractTask(progress, 6000, null)).apply(half);
        ShadowLooper.idleMainLooper();
        // Half of the first third, about 16.7, is shown as the whole number 16.
        assertEquals(16, AudioProgressActivity.progressBar.getProgress());
        new AudioExtractProgressListener(new AudioExtractTask(progress, 6000, null)).apply(whole);
        ShadowLooper.idleMainLooper();
        assertEquals("16%", AudioProgressActivity.progressText.getText().toString());
        new AudioSegmentProgressListener(new AudioSegmentTask(progress, 6000, null)).apply(half);
        ShadowLooper.idleMainLooper();
        // The second step starts at the end of the first third, so halfway through it the bar
        // reads about 33 + 17 = 50.
        assertEquals(50, AudioProgressActivity.progressBar.getProgress());
    }

    @Test
    public void aStepThatFailsSaysSoAndLeavesTheProgressScreen() throws Exception {
        String missing = new File(root, "missing.mp4").getAbsolutePath();
        // the first step, on a video that is gone
        AudioProgressActivity first = Robolectric.buildActivity(AudioProgressActivity.class, new Intent()
                .putExtra("Video_Path", missing).putExtra("Audio_Path", missing).putExtra("audio_start", "0")
                .putExtra("audio_end", "2000").putExtra("Video_start", "0").putExtra("Video_end", "2000")).setup().get();
        // The real chain starts on the missing video; the screen must close and show the
        // save-error toast.
        TestMedia.waitFor(first::isFinishing, 50);
        assertTrue(first.isFinishing());
        assertEquals(first.getString(R.string.toast_save_file_error), ShadowToast.getTextOfLatestToast());
        // Cleared so the next check sees only the merge step's toast.
        ShadowToast.reset();

        // the last step, the merge
        AudioProgressActivity progress = Robolectric.buildActivity(AudioProgressActivity.class).get();
        // doInBackground is called directly on the test thread, with the missing file as its
        // input.
        new MergeHelper.MergeTask(missing, 2, new File(root, "merged.mp4").getAbsolutePath(), missing, progress).doInBackground();
        TestMedia.waitFor(progress::isFinishing, 50);
        assertTrue(progress.isFinishing());
        assertEquals(progress.getString(R.string.toast_save_file_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSongIsListedOnceAfterTheMediaStoreChanges() throws Exception {
        TestMedia.MediaStore store = TestMedia.MediaStore.install();
        store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", root + "/Music/Old.mp3", "_size", 1000,
                "duration", 2000, "artist", "Tester", "_display_name", "Old.mp3");
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
        TestMedia.waitFor(() -> select.listAdapter != null, 50);
        // Kept so the wait below can tell when a new adapter has replaced it.
        AudioSelectActivity.AudioListAdapter first = select.listAdapter;
        store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", root + "/Music/New.mp3", "_size", 1000,
                "duration", 2000, "artist", "Tester", "_display_name", "New.mp3");
        // what the media store's change notice does to the screen's loader
        select.getLoaderManager().getLoader(0).onContentChanged();
        // A reload sets a new adapter instance, so the test waits for the reference to change.
        TestMedia.waitFor(() -> select.listAdapter != first, 50);
        assertEquals(2, select.listAdapter.getItemCount());
        select.edSearch.setText("");
        // An empty search must still show two rows, so the reload did not list the first song a
        // second time.
        assertEquals(2, select.listAdapter.getItemCount());
    }

    @Test
    public void theTrimScreenKeepsItsVideoWhenTurned() throws Exception {
        File video = TestMedia.video(new File(root, "DCIM/turn.mp4"), 1);
        ActivityController<TrimAudioActivity> controller = Robolectric.buildActivity(TrimAudioActivity.class,
                new Intent().putExtra("VideoPath", video.getAbsolutePath()).putExtra("video_type", "v_add")).setup();
        // recreate() tears the screen down and builds a new instance, as a rotation does.
        TrimAudioActivity turned = controller.recreate().get();
        assertEquals(video.getAbsolutePath(), turned.videoPath);
        // The new instance reloads the same file into its video view.
        assertEquals(video.getAbsolutePath(), shadowOf(turned.videoView).getVideoPath());
    }

    @Test
    public void touchPlayAndBackKeepTheVideoAndTheSongTogether() throws Exception {
        File video = TestMedia.video(new File(root, "DCIM/both.mp4"), 2);
        File song = TestMedia.audio(new File(root, "Music/both.mp3"), 2);
        TrimAudioActivity trim = trimWithSong(video, song);
        trim.playButton.performClick();
        assertTrue(trim.videoView.isPlaying() && trim.audioPlayer.isPlaying());
        long t = SystemClock.uptimeMillis();
        // A touch on the video pauses both the video and the song.
        trim.videoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(trim.videoView.isPlaying() || trim.audioPlayer.isPlaying());
        trim.playButton.performClick();
        assertTrue(trim.videoView.isPlaying() && trim.audioPlayer.isPlaying());

        // the first back only stops the video; play, leaving and coming back go on working until a second back
        trim.backButton.performClick();
        trim.playButton.performClick();
        // After the first back, play no longer starts the song.
        assertFalse(trim.audioPlayer.isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(trim);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(trim);
        trim.backButton.performClick();
        assertTrue(trim.isFinishing());
    }

    /** Runs the audio step's command at once, where the chain would start it on a thread of its own. */
    public static class AudioStepOnly extends AudioProgressActivity {
        @Override
        public void execAudioCommand(String[] complexCommand, long duration) {
            FFmpeg.execute(complexCommand);
        }
    }

    @Test
    public void theAudioStepCutsTheSongSliceToTheVideoOrToItsOwnLength() throws Exception {
        // a slice from 1 s to 4 s is cut to a 2 s video; a slice from 1 s to 3 s under a 4 s video keeps its 2 s
        assertEquals(2000, audioStepMs(2, "4000"), 250);
        assertEquals(2000, audioStepMs(4, "3000"), 250);
    }

    /**
     * Starts only the audio step on a video of the given length and returns the length of its
     * audio output, measured with ffprobe. The song always runs 4 s and its slice starts at 1000
     * ms.
     */
    private long audioStepMs(int videoSeconds, String audioEnd) throws Exception {
        File video = TestMedia.video(new File(root, "DCIM/step" + videoSeconds + ".mp4"), videoSeconds);
        File song = TestMedia.audio(new File(root, "Music/step.mp3"), 4);
        AudioProgressActivity progress = Robolectric.buildActivity(AudioStepOnly.class, new Intent()
                .putExtra("Video_Path", video.getAbsolutePath()).putExtra("Audio_Path", song.getAbsolutePath())
                .putExtra("audio_start", "1000").putExtra("audio_end", audioEnd)
                .putExtra("Video_start", "0").putExtra("Video_end", "" + videoSeconds * 1000)).setup().get();
        // The output file field is set once the step has written its output, so the test waits for
        // it before probing.
        TestMedia.waitFor(() -> progress.audioOutputFile != null, 100);
        return audioMs(progress.audioOutputFile);
    }
}
