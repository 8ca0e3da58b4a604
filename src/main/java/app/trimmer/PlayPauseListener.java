/*
 * Toggles a trimmer's playback on click. When it is playing, this shows the play icon, cancels any
 * pending message with code 2 and pauses; otherwise it shows the pause icon, seeks once to the
 * start time if that is flagged, queues message 2 only when none is pending, and then starts the
 * player.
 */
package app.trimmer;

import android.util.Log;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

public class PlayPauseListener implements View.OnClickListener {

    public final K4LVideoTrimmer trimmer;

    public PlayPauseListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onClick(View view) {

        if (K4LVideoTrimmer.isVideoPlaying(this.trimmer)) {
            trimmer.playPauseButton.setImageDrawable(trimmer.getResources().getDrawable(R.drawable.ic_play_trim));

            if (trimmer.messageHandler.hasPendingMessage(2)) {
                trimmer.messageHandler.removePendingMessage();
                Log.d("SHOW_PROGRESS", "remove: 2");
            }

            trimmer.pauseVideo();

        } else {
            trimmer.playPauseButton.setImageDrawable(trimmer.getResources().getDrawable(R.drawable.ic_pause_trim));

            // go back to the start position before playing again
            if (trimmer.pendingSeekToStart) {

                // Cleared before seeking, so later plays resume where they paused until the flag
                // is set again.
                trimmer.pendingSeekToStart = false;
                trimmer.player.seekTo(K4LVideoTrimmer.startTimeMs);
            }
            // This check keeps a second message 2 from being queued while one is still pending.
            if (!trimmer.messageHandler.hasPendingMessage(2)) {
                Log.d("SHOW_PROGRESS", "send ---->");
                trimmer.messageHandler.sendEmptyMessage(2);
                trimmer.messageHandler.pendingMessage = 2;
            }
            trimmer.player.start();
        }
    }
}
