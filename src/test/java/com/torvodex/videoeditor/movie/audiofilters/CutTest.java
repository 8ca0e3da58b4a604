/*
 * Drives the trim flow under Robolectric. A three-second clip is registered with the TestMedia
 * media store, the selection screen is opened from a Home tile, and the trim screen is built from
 * the intent that a tap on the clip starts. Done is then followed through the progress screen to a
 * share screen. openTrim fills the select and trim fields that done and the tests read, so each
 * test calls it first. The tests check the written file and the ffmpeg arguments built from the
 * range, and they feed a statistic to check the percentage the progress screen derives from it.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ProgressActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.view.RangeSeekBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutTest {
    /**
     * Kept so that done can also assert that the selection screen finished.
     */
    VideoSelectNewActivity select;
    TrimVideoActivity trim;

    /** Home's tile, the selection screen and a tap on a 3 s video: the trim screen. */
    void openTrim(int tile) throws Exception {
        // The three-second length is what the range checks rely on: a third of the bar is one
        // second.
        File video = TestMedia.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4"), 3);
        TestMedia.MediaStore.install().add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", video.getPath(), "_display_name", "clip.mp4");
        select = VideoSelectTest.openFromHome(tile);
        Intent next = VideoSelectTest.tapVideo(select, "clip.mp4");
        trim = Robolectric.buildActivity(TrimVideoActivity.class, next).setup().get();
    }

    /** Done on the trim screen, then the progress screen until it opens the share screen. */
    Intent done(Class<?> shareScreen) throws Exception {
        trim.doneButton.performClick();
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, shadowOf(trim).getNextStartedActivity()).setup().get();
        Intent share = null;
        // Allows up to 150 rounds, about 15 s. Each round sleeps in real time so background work
        // can advance, and advances the main looper by 100 ms so its posted callbacks run.
        for (int i = 0; i < 150 && share == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            share = shadowOf(progress).getNextStartedActivity();
        }
        // If no share screen was started within the allowed time, share is still null here and
        // this line throws.
        assertEquals(shareScreen.getName(), share.getComponent().getClassName());
        // After Done, the share screen must be the only screen of the flow still open.
        assertTrue(trim.isFinishing() && progress.isFinishing() && select.isFinishing());
        return share;
    }

    /**
     * Maps percentages to x positions: the track is the bar width less one thumb, offset by half a
     * thumb. For a 1000 px bar with a 40 px thumb, 100/3 % gives 20 + 320 = 340. The press
     * position decides which thumb moves: 0 grabs the left thumb, 100 the right one.
     */
    static void drag(RangeSeekBarView bar, float fromPercent, float toPercent) {
        float width = bar.getWidth() - bar.thumbWidth;
        float from = bar.thumbWidth / 2 + fromPercent / 100 * width;
        float to = bar.thumbWidth / 2 + toPercent / 100 * width;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time and are 10 ms apart, at a fixed y of 5 inside the
        // bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 5, 0));
    }

    @Test
    public void cutWritesTheChosenRangeIntoMyCreationsAndSharesIt() throws Exception {
        openTrim(R.id.lyCut);
        // The same button toggles playback, so two clicks must end paused.
        trim.findViewById(R.id.trimPlayPause).performClick();
        assertTrue(trim.videoTrimmer.player.isPlaying());
        trim.findViewById(R.id.trimPlayPause).performClick();
        assertFalse(trim.videoTrimmer.player.isPlaying());
        // The left thumb moves from 0 to a third of the bar, so the start becomes 1 s while the
        // end stays at 3 s.
        drag(trim.videoTrimmer.rangeSeekBar, 0, 100 / 3f);
        assertEquals("00:01 - 00:03", trim.videoTrimmer.timeText.getText().toString());

        Intent share = done(ShareVideoActivity.class);
        File out = new File(share.getStringExtra("filepath"));
        assertEquals(MyApplication.outputDir, out.getParentFile());
        // The name is the f_video_save string, an underscore, a four-digit year and five two-digit
        // fields, then .mp4.
        assertTrue(out.getName(), out.getName().matches(trim.getString(R.string.f_video_save) + "_\\d{4}(_\\d\\d){5}\\.mp4"));
        assertEquals("video,audio", TestMedia.streams(out));
        // The range of 1 s to 3 s gives 2000 ms, allowing 100 ms either way.
        assertEquals(2000, TestMedia.durationMs(out), 100);
        // The video share carries a boolean isBack, while the audio share below carries a string
        // finish.
        assertEquals(false, share.getBooleanExtra("isBack", true));
    }

    @Test
    public void videoToMp3WritesTheRangeAsAudioAndSharesIt() throws Exception {
        openTrim(R.id.lyVideoToMp3);
        // The right thumb moves from the end to two thirds of the bar, so the range is 0 s to 2 s.
        drag(trim.videoTrimmer.rangeSeekBar, 100, 200 / 3f);

        Intent share = done(ShareAudioActivity.class);
        File out = new File(share.getStringExtra("filepath"));
        assertEquals(MyApplication.outputDir, out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("Audio_\\d{4}(_\\d\\d){5}\\.mp3"));
        assertEquals("audio", TestMedia.streams(out));
        assertEquals(2000, TestMedia.durationMs(out), 150);
        // Compared as the string "false", not as a boolean extra.
        assertEquals("false", share.getStringExtra("finish"));
    }

    @Test
    public void trimTimesBecomeWholeSecondsAndProgressIsAShareOfTheRange() throws Exception {
        openTrim(R.id.lyCut);
        // These two drags make the range 50 % and 95 % of 3 s, which is 1.5 s to 2.85 s.
        drag(trim.videoTrimmer.rangeSeekBar, 0, 50);
        drag(trim.videoTrimmer.rangeSeekBar, 100, 95);
        trim.doneButton.performClick();
        Intent intent = shadowOf(trim).getNextStartedActivity();
        String[] args = intent.getStringArrayExtra("strings");
        // Times are cut to whole seconds: a start of 1.5 gives 1, and args[4], the input path, is
        // skipped.
        assertEquals(Arrays.asList("-ss", "1", "-y", "-i"), Arrays.asList(args).subList(0, 4));
        // The length 2.85 − 1.5 = 1.35 also becomes 1.
        assertEquals(Arrays.asList("-t", "1"), Arrays.asList(args).subList(5, 7));

        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        // Waits, in the same way as done, for the run to start its next screen before the
        // statistic is fed.
        for (int i = 0; i < 150 && shadowOf(progress).getNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // the range is 1.5 s to 2.85 s: 675 ms into the output is half of it
        Statistics statistics = new Statistics();
        // The percentage uses the unrounded 1350 ms range: 675 / 1350 = 50. Against the 1 s passed
        // to -t it would be 67.
        statistics.setTime(675);
        Config.statisticsCallback.apply(statistics);
        // The callback updates the views through the main looper, so it must be idled before
        // reading them.
        ShadowLooper.idleMainLooper();
        assertEquals(50, progress.progressBar.getProgress());
        assertEquals("50 %", progress.waitText.getText().toString());
    }
}
