/*
 * Opens the screens that show a saved video or MP3, passing a file made by TestMedia under
 * MyApplication.outputDir, and checks the file name label, playback, sharing and back navigation.
 * assertShares taps share, takes the chooser, unwraps the SEND intent and queries its stream URI
 * so the name and size must match the real file. assertBackGoesHome presses back and checks
 * whether Home was started. The intent extras decide which back path the screen takes.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The share button opens a chooser whose stream, served by EasyFileProvider, is the file. */
    static void assertShares(Activity screen, File file, String type) throws Exception {
        screen.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must come from the app's own authority, its package name plus ".provider".
        assertEquals(screen.getPackageName() + ".provider", uri.getAuthority());
        // Querying with no projection returns the openable columns; try-with-resources closes the
        // cursor even when an assertion fails.
        try (Cursor row = screen.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getName(), row.getString(row.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // A matching byte size shows that the URI resolves to this exact file and not just to
            // one with the same name.
            assertEquals(file.length(), row.getLong(row.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    static void assertBackGoesHome(Activity screen, boolean home) {
        screen.onBackPressed();
        // The screen must finish on both paths; only the next launch differs.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (home) {
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        } else {
            // No launch at all means back simply returns to the screen below.
            assertNull(next);
        }
    }

    @Test
    public void savedVideoIsShownPlayedSharedAndBackGoesHome() throws Exception {
        // The one-second clip is produced by ffmpeg and its length is registered with the media
        // shadows, so the video view can play it.
        File video = TestMedia.video(new File(MyApplication.outputDir, "Video_2024_01_02_03_04_05.mp4"), 1);
        Intent intent = new Intent().putExtra("isBack", false).putExtra("filepath", video.getPath());
        ShareVideoActivity screen = Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
        assertEquals(video.getName(), ((TextView) screen.findViewById(R.id.txtFileName)).getText().toString());
        assertTrue(screen.videoView.isPlaying());
        assertShares(screen, video, "video/*");
        assertBackGoesHome(screen, true);
    }

    @Test
    public void savedMp3IsShownPlayedPausedSharedAndBackGoesHome() throws Exception {
        File audio = TestMedia.audio(new File(MyApplication.outputDir, "Audio_2024_01_02_03_04_05.mp3"), 1);
        // fileName holds the full path here, yet the label still shows only the bare name; finish
        // "false" selects the path that goes Home.
        Intent intent = new Intent().putExtra("filepath", audio.getPath()).putExtra("fileName", audio.getPath()).putExtra("finish", "false");
        ShareAudioActivity screen = Robolectric.buildActivity(ShareAudioActivity.class, intent).setup().get();
        assertEquals(audio.getName(), ((TextView) screen.findViewById(R.id.txtFileName)).getText().toString());
        assertTrue(screen.player.isPlaying());
        // The play button toggles playback, so one tap pauses the tone that started on open.
        screen.playButton.performClick();
        assertFalse(screen.player.isPlaying());
        assertShares(screen, audio, "audio/*");
        assertBackGoesHome(screen, true);
    }

    @Test
    public void fromMyCreationsBackReturnsThere() throws Exception {
        File video = TestMedia.video(new File(MyApplication.outputDir, "Video_2024_01_02_03_04_05.mp4"), 1);
        // finish "true" is the path taken when the screen is opened from the creations list.
        Intent intent = new Intent().putExtra("fileName", "Video_2024_01_02_03_04_05").putExtra("filepath", video.getPath()).putExtra("finish", "true");
        ShareVideoActivity screen = Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
        // The label shows the fileName extra as given, without an extension.
        assertEquals("Video_2024_01_02_03_04_05", ((TextView) screen.findViewById(R.id.txtFileName)).getText().toString());
        assertBackGoesHome(screen, false);
    }
}
