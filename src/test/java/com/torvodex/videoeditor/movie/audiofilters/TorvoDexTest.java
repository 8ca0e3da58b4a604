/*
 * Robolectric tests that drive the effect screen from an intent carrying a trimmed video and an
 * audio path: a preview tap, the done button, the temporary render, the progress screen and
 * finally the share screen. Another test feeds pipe-separated effect lines to the parser, and one
 * checks that destroying the screen removes its seek bar callback. Rendering and export finish
 * outside the paused main looper, so waitFor alternates real sleeps with looper idling until the
 * posted results land. Audio is generated and measured by an ffmpeg binary run as a separate
 * process, so the tests expect one on the PATH.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.ProgressActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;
import com.un4seen.bass.BASS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.parser.EffectsParser;
import app.selection.ItemSelector;
import app.voice.effects.EffectItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TorvoDexTest {

    @Test
    public void reverseEffectIsPreviewedRenderedToTempshareAndExportedAsSavedVideo() throws Exception {
        // A 2-second video written where the screen expects the trimmed clip.
        File video = TestMedia.video(new File(MyApplication.trimVideoDir, "trim.mp4"), 2);
        // A tone in the first second only: played backwards, the first second is silent.
        File audio = new File(MyApplication.tempAudioDir, "voice.mp3");
        // The temp audio folder may not exist yet, and ffmpeg cannot create the folder for its
        // output file.
        audio.getParentFile().mkdirs();
        // 660 Hz for 1 s, padded with silence to 2 s in total; waitFor makes sure the file is
        // complete before the activity opens it.
        new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=1",
                "-af", "apad=whole_dur=2", "-c:a", "libmp3lame", audio.getAbsolutePath()).inheritIO().start().waitFor();
        Intent intent = new Intent().putExtra("trimvideo", video.getAbsolutePath()).putExtra("audioOutputPath", audio.getAbsolutePath());
        // setup() runs create, start and resume, but the adapter is filled later, so the test
        // polls for it.
        TorvoDexActivity activity = Robolectric.buildActivity(TorvoDexActivity.class, intent).setup().get();
        waitFor(() -> activity.effectAdapter != null);

        // The screen opens with 19 effects, with the first selected and already playing on both
        // the audio player and the video.
        assertEquals(19, activity.effectAdapter.getItemCount());
        EffectItem normal = activity.effects.get(0);
        assertTrue(normal.selected && activity.audioPlayer.isPlaying && activity.videoView.isPlaying());
        // Checks the BASS channel itself, not only the player's own isPlaying flag.
        assertEquals(BASS.BASS_ACTIVE_PLAYING, BASS.BASS_ChannelIsActive(activity.audioPlayer.channel));

        // Position 14 is Reverse; choosing it clears the previous selection and sets the player to
        // mode -1.
        EffectItem reverse = tap(activity, 14);
        assertEquals("Reverse", reverse.name);
        assertTrue(reverse.selected && !normal.selected && activity.audioPlayer.isPlaying);
        assertEquals(-1, activity.audioPlayer.mode);
        // A second tap on the selected effect toggles it off and pauses both players; the BASS
        // channel is paused rather than freed.
        tap(activity, 14);
        assertFalse(reverse.selected || activity.audioPlayer.isPlaying || activity.videoView.isPlaying());
        assertEquals(BASS.BASS_ACTIVE_PAUSED, BASS.BASS_ChannelIsActive(activity.audioPlayer.channel));

        // Done is pressed with Reverse toggled off, yet the checks below expect reversed audio, so
        // the render uses the effect last applied to the player.
        activity.findViewById(R.id.imgDone).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The render is written next to the input audio as tempshare.mp3.
        File tempshare = new File(audio.getParentFile(), "tempshare.mp3");
        assertEquals(tempshare.getAbsolutePath(), activity.tempSharePath);
        assertEquals(2000, TestMedia.durationMs(tempshare), 150);
        // Reversed, the tone sits in the second half: 0–0.8 s must be near silence and 1.2–2.0 s
        // loud, with 0.2 s kept clear on each side of the 1 s boundary.
        assertTrue(meanVolume(tempshare, 0, 0.8) < -60);
        assertTrue(meanVolume(tempshare, 1.2, 0.8) > -30);

        // peekNextStartedActivity only looked; this call takes the export intent off the queue.
        Intent export = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), export.getComponent().getClassName());
        // The progress screen is built from that intent; it merges video and audio, then starts
        // the share screen with the saved file path.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, export).setup().get();
        waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null);
        Intent share = shadowOf(progress).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("filepath"));
        assertEquals(MyApplication.savedVideoDir, saved.getParentFile());
        assertEquals("video,audio", TestMedia.streams(saved));
        assertEquals(2000, TestMedia.durationMs(saved), 150);
        // The effect screen finishes itself once the export starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAudioNoEffectsLoadAndDoneRendersNothing() throws Exception {
        // No audioOutputPath extra is given, so the screen has no audio to work with.
        File video = TestMedia.video(new File(MyApplication.trimVideoDir, "trim.mp4"), 1);
        TorvoDexActivity activity = Robolectric.buildActivity(TorvoDexActivity.class,
                new Intent().putExtra("trimvideo", video.getAbsolutePath())).setup().get();
        activity.findViewById(R.id.imgDone).performClick();
        // One second of looper time lets any posted work run before the test checks that no screen
        // was started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNull(activity.audioPlayer);
        assertNull(activity.effectsRecycler.getAdapter());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void parserReadsGoodLinesAndSkipsBrokenOnes() {
        // Only Hall and Plain are valid: the comment and blank lines are skipped, Few has too few
        // fields, Word has a non-numeric rate, Short gives its reverb only two values and the next
        // line has no name.
        ArrayList<EffectItem> effects = EffectsParser.parse("# comment\n\n"
                + "Hall|-1|1.5|-3|20|0,-8,1200|1,0.6,0.45,0.25|60,30,80,5,1,3|2000,1.5,12\n"
                + "Few|1|1|0\n"
                + "Word|1|fast|0|0|-|-|-|-\n"
                + "Short|1|1|0|0|0,-8|-|-|-\n"
                + "|1|1|0|0|-|-|-|-\n"
                + " Plain |1|1|0|0|-|-|-|-");

        assertEquals(2, effects.size());
        EffectItem hall = effects.get(0);
        assertEquals("Hall", hall.name);
        assertEquals(-1, hall.mode);
        // Fields 2–5 of a line are mode, rate, pitch and tempo; later fields hold comma-separated
        // effect values, and "-" leaves that effect null.
        assertEquals(1.5f, hall.rate, 0);
        assertEquals(-3, hall.pitch);
        assertEquals(20f, hall.tempo, 0);
        // For example, the third reverb value, 1200, becomes fReverbTime, and the fourth echo
        // value, 0.25, becomes fDelay.
        assertEquals(1200f, hall.reverb.fReverbTime, 0);
        assertEquals(0.25f, hall.echo.fDelay, 0);
        // The fifth flanger value becomes lWaveform and the sixth becomes fDelay.
        assertEquals(1, hall.flanger.lWaveform);
        assertEquals(3f, hall.flanger.fDelay, 0);
        assertEquals(12f, hall.equalizer.fGain, 0);
        EffectItem plain = effects.get(1);
        // Spaces around the name are trimmed.
        assertEquals("Plain", plain.name);
        assertTrue(plain.reverb == null && plain.echo == null && plain.flanger == null && plain.equalizer == null);
        // null input gives an empty list, not an exception.
        assertEquals(0, EffectsParser.parse(null).size());
    }

    @Test
    public void leavingTheScreenStopsTheSeekBarUpdates() throws Exception {
        File video = TestMedia.video(new File(MyApplication.trimVideoDir, "trim.mp4"), 1);
        TorvoDexActivity activity = Robolectric.buildActivity(TorvoDexActivity.class,
                new Intent().putExtra("trimvideo", video.getAbsolutePath())).setup().pause().stop().destroy().get();
        assertFalse(activity.handler.hasCallbacks(activity.progressUpdater));
    }

    private static EffectItem tap(TorvoDexActivity activity, int position) {
        // Scrolling first gives the row a view holder, and idling lays it out; without this,
        // findViewHolderForAdapterPosition can return null.
        activity.effectsRecycler.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = activity.effectsRecycler.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Returns the row's item from the shared ItemSelector list, so callers see the selection
        // state the click changed.
        return ItemSelector.getInstance().items.get(position);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 100 ms sleep plus 100 ms of looper time, about 30 s. The sleep
        // lets background threads progress, and the idle runs what they posted; the final assert
        // fails on timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The mean volume in dB of the file's audio from start, for length seconds. */
    private static double meanVolume(File file, double start, double length) throws Exception {
        // volumedetect prints to stderr, so the streams are merged. "-ss" and "-t" before "-i"
        // limit input decoding to the window, for example 1.2 s to 2.0 s.
        Process process = new ProcessBuilder("ffmpeg", "-v", "info", "-ss", "" + start, "-t", "" + length,
                "-i", file.getAbsolutePath(), "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        // All output is read before waitFor so that a full pipe cannot block ffmpeg.
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        // The dotall regex keeps only the number after "mean_volume:"; if there is no match, the
        // whole output remains and parseDouble throws.
        String mean = out.replaceAll("(?s).*mean_volume: (\\S+) dB.*", "$1");
        // A fully silent window is reported as "-inf", which parseDouble does not accept.
        return mean.equals("-inf") ? Double.NEGATIVE_INFINITY : Double.parseDouble(mean);
    }
}
