/*
 * Robolectric tests of the voice-changer path, from trim through effects to share. The trim screen
 * cuts a range and extracts its audio, the effects screen previews presets on a SuperpoweredPlayer
 * kept in the static EffectsActivity.player, and ProcessVoiceChanger saves the effected audio and
 * merges it into a new mp4 while filling three progress bars. The tests check progress by calling
 * the static Config.statisticsCallback directly with a Statistics whose time is in milliseconds,
 * the same entry point ffmpeg reports use. waitForStart and TestMedia.waitFor poll in steps of a
 * tenth of a second, and zeroCrossingRate runs ffmpeg to measure the pitch of the result.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.superpowered.mediaplayer.SuperpoweredPlayer;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.ProcessVoiceChanger;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.voice.effects.EffectItem;
import app.voice.effects.EffectPresets;
import app.voice.effects.SaveFileListener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceChangerTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shorterRangeWithHeliumBecomesANewMp4InMyCreations() throws Exception {
        // A 4-second source clip; the checks below expect a 3-second result from the trim.
        File source = TestMedia.video(new File(app.getCacheDir(), "clip.mp4"), 4);
        // A selection screen is started with the same video_type so the test can check that the
        // trim screen finishes it.
        Activity select = Robolectric.buildActivity(VideoSelectNewActivity.class,
                new Intent(app, VideoSelectNewActivity.class).putExtra("video_type", "v_video_voice")).setup().get();
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, new Intent(app, TrimVideoActivity.class)
                .putExtra("VideoPath", source.getPath()).putExtra("video_type", "v_video_voice").putExtra("video_index", "0")).setup().get();
        K4LVideoTrimmer.onSeekThumbs(trim.videoTrimmer, 0, 25);
        trim.doneButton.performClick();

        // Waits up to 300 polls of about 0.1 s, since trimming and audio extraction run in real
        // time.
        Intent toEffects = waitForStart(trim, 300);
        assertEquals(EffectsActivity.class.getName(), toEffects.getComponent().getClassName());
        // Both earlier screens finish once the effects screen is started.
        assertTrue(select.isFinishing() && trim.isFinishing());
        File trimmed = new File(toEffects.getStringExtra("trimvideo"));
        File audio = new File(toEffects.getStringExtra("audioOutputPath"));
        assertEquals(3000, TestMedia.durationMs(trimmed), 300);
        assertEquals(3000, TestMedia.durationMs(audio), 300);
        // the last step's progress: a quarter of the 3 s range
        Statistics quarter = new Statistics();
        // 750 ms of the 3000 ms range is 25%, shown after the fixed wait text.
        quarter.setTime(750);
        Config.statisticsCallback.apply(quarter);
        assertEquals("In Progress Please Wait...25%", trim.progressText.getText().toString());

        TestMedia.describe(trimmed);
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, toEffects).setup().get();
        ShadowLooper.idleMainLooper();
        // Position 1 is the Helium preset.
        tap(effects, 1);
        // Helium keeps the length; the media shadow learns the saved WAV's length from its source
        ShadowMediaMetadataRetriever.addMetadata(new File(MyApplication.DATA_FILE_FOLDER, "tempshare.wav").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + TestMedia.durationMs(audio));
        effects.doneButton.performClick();
        ProcessVoiceChanger process = Robolectric.buildActivity(ProcessVoiceChanger.class,
                shadowOf(effects).getNextStartedActivity()).setup().get();
        // Starting the process screen finishes the effects screen.
        assertTrue(effects.isFinishing());

        Intent toShare = waitForStart(process, 300);
        assertEquals(ShareVideoActivity.class.getName(), toShare.getComponent().getClassName());
        // Each of the three bars ends at 100 before the share screen starts.
        assertEquals(100, process.firstProgressBar.getProgress());
        assertEquals(100, process.secondProgressBar.getProgress());
        assertEquals(100, process.thirdProgressBar.getProgress());
        // An intermediate mp3 is left in the audio folder.
        assertTrue(new File(MyApplication.audioDir, "tempshare.mp3").length() > 0);
        File made = new File(toShare.getStringExtra("filepath"));
        assertEquals(MyApplication.outputDir, made.getParentFile());
        assertEquals("video,audio", TestMedia.streams(made));
        assertEquals(3000, TestMedia.durationMs(made), 300);
        // A higher pitch crosses zero more often per sample, so Helium must raise the rate by more
        // than half over the source.
        assertTrue(zeroCrossingRate(made) > 1.5 * zeroCrossingRate(source));
    }

    @Test
    public void presetsLineUpAndATapPlaysThePresetThenASecondTapPauses() throws Exception {
        File video = TestMedia.video(new File(app.getFilesDir(), "v.mp4"), 2);
        File audio = TestMedia.audio(new File(app.getFilesDir(), "a.mp3"), 2);
        EffectsActivity effects = Robolectric.buildActivity(EffectsActivity.class, new Intent(app, EffectsActivity.class)
                .putExtra("trimvideo", video.getPath()).putExtra("audioOutputPath", audio.getPath())).setup().get();
        ShadowLooper.idleMainLooper();

        // The adapter, the string resource and the EffectPresets arrays must line up index for
        // index, 19 entries each.
        String[] names = app.getResources().getStringArray(R.array.string_effects);
        assertEquals(19, effects.adapter.getItemCount());
        assertEquals(19, EffectPresets.effectParams.length);
        for (int i = 0; i < 19; i++) {
            EffectItem item = effects.adapter.getItem(i);
            assertEquals(names[i], item.name);
            assertEquals(EffectPresets.effectNames[i], item.name);
            assertEquals(EffectPresets.effectIcons[i], item.iconResId);
        }

        // A tap selects the preset, loads its parameter row into the static player, starts
        // playback and switches the button to the pause icon.
        tap(effects, 8);
        EffectItem slow = effects.adapter.getItem(8);
        assertSame(slow, effects.getSelectedEffect());
        assertTrue(slow.selected && EffectsActivity.player.playing);
        assertArrayEquals(EffectPresets.effectParams[8], EffectsActivity.player.effects, 0);
        assertEquals(R.drawable.ic_pause, shadowOf(effects.playButton.getDrawable()).getCreatedFromResId());
        // Tapping the same preset again deselects it, pauses playback and restores the play icon.
        tap(effects, 8);
        assertFalse(slow.selected || EffectsActivity.player.playing);
        assertEquals(R.drawable.ic_play, shadowOf(effects.playButton.getDrawable()).getCreatedFromResId());

        Thread.sleep(1100);
        // Seeks to 1 s; after idling, the seek bar counts whole seconds (max 2 for the 2 s file),
        // positionText shows the position and elapsedText shows the total, both as mm:ss.
        EffectsActivity.player.seekTo(1);
        ShadowLooper.idleMainLooper();
        assertEquals(2, effects.seekBar.getMax());
        assertEquals(1, effects.seekBar.getProgress());
        assertEquals("00:01", effects.positionText.getText().toString());
        assertEquals("00:02", effects.elapsedText.getText().toString());

        // Back finishes the screen, clears the player's path and deletes the extracted audio file.
        effects.onBackPressed();
        assertTrue(effects.isFinishing());
        assertEquals(null, EffectsActivity.player.path);
        assertTrue(audio.getPath().contains(app.getPackageName()));
        assertFalse(audio.exists());
    }

    @Test
    public void processScreenShowsItsErrorsAndCountsItsThirds() throws Exception {
        // A new player is put in the static field because the process screen reads it. "none.mp4"
        // with no audio path makes the save fail with a toast, and the screen stays open.
        EffectsActivity.player = new SuperpoweredPlayer(app);
        ProcessVoiceChanger process = Robolectric.buildActivity(ProcessVoiceChanger.class,
                new Intent(app, ProcessVoiceChanger.class).putExtra("trimvideo", "none.mp4")).setup().get();
        TestMedia.waitFor(() -> ShadowToast.getLatestToast() != null, 50);
        assertEquals(app.getString(R.string.toast_save_file_error), ShadowToast.getTextOfLatestToast());
        assertFalse(process.isFinishing());

        // The inner task is built directly so the listener's callbacks can be driven by hand.
        ProcessVoiceChanger.SaveFileTask task = process.new SaveFileTask(process);
        SaveFileListener listener = new SaveFileListener(task, process);
        // 50 on the first bar reads as 16% overall.
        listener.onProgress(50);
        assertEquals(50, process.firstProgressBar.getProgress());
        assertEquals("16%", process.waitText.getText().toString());

        // Bytes that are not audio, with a registered 2000 ms length, make the merge fail; the
        // screen shows its error toast and finishes.
        task.savePath = new File(app.getCacheDir(), "broken.wav");
        Files.write(task.savePath.toPath(), "not audio".getBytes());
        ShadowMediaMetadataRetriever.addMetadata(task.savePath.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        listener.onCompletion(task.savePath.getPath());
        TestMedia.waitFor(process::isFinishing, 100);
        assertEquals("Error in creating file. Please try again", ShadowToast.getTextOfLatestToast());
        Statistics at = new Statistics();
        // 1200 ms of the 2000 ms file puts the second bar at 60, which reads as 54% overall.
        at.setTime(1200);
        Config.statisticsCallback.apply(at);
        assertEquals(60, process.secondProgressBar.getProgress());
        assertEquals("54%", process.waitText.getText().toString());

        // a saved file whose length the media store doesn't know counts no progress
        StatisticsCallback known = Config.statisticsCallback;
        task.savePath = new File(app.getCacheDir(), "unknown.wav");
        // No length is registered for this path, so the same 1200 ms report leaves the second bar
        // at 0.
        listener.onCompletion(task.savePath.getPath());
        TestMedia.waitFor(() -> Config.statisticsCallback != known, 100);
        Config.statisticsCallback.apply(at);
        assertEquals(0, process.secondProgressBar.getProgress());
        assertEquals("34%", process.waitText.getText().toString());
    }

    static void tap(EffectsActivity effects, int position) {
        // Scrolling and idling give the row a laid-out view holder before the click; the second
        // idle runs the work the click posted.
        effects.effectsRecycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        effects.effectsRecycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent waitForStart(Activity activity, int tenths) throws Exception {
        // Peek only looks; getNextStartedActivity then takes the intent off the queue so later
        // checks start empty.
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, tenths);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** How often the audio crosses zero per sample, as ffmpeg's astats measures it. */
    static double zeroCrossingRate(File file) throws Exception {
        // "-map 0:a" measures only the audio stream, and -nostdin keeps ffmpeg from reading the
        // test's input; astats writes its report to stderr, which is merged.
        Process p = new ProcessBuilder("ffmpeg", "-v", "info", "-nostdin", "-i", file.getPath(), "-map", "0:a",
                "-af", "astats", "-f", "null", "-").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        Matcher m = Pattern.compile("Zero crossings rate: ([0-9.]+)").matcher(out);
        double rate = -1;
        // astats prints a rate for each channel and then an overall one; the loop keeps the last
        // match, and -1 is returned if there is none.
        while (m.find()) {
            rate = Double.parseDouble(m.group(1));
        }
        return rate;
    }
}
