/*
 * Toggles trim preview playback. Pausing unblocks the slice handles and clears the play marker.
 * Starting seeks to the left handle, shows the marker there and schedules the activity's playback
 * updates.
 */
package app.ui.handlers;

import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimAudioActivity;

public class TrimPlayToggleListener implements View.OnClickListener {
    public final TrimAudioActivity activity;

    public TrimPlayToggleListener(TrimAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.audioPlayer.isPlaying()) {
            activity.audioPlayer.pause();
            activity.audioSeekBar.setSliceBlocked(false);
            activity.audioSeekBar.clearPlayProgress();
        } else {
            // Playback restarts from the left handle, not from the paused position.
            activity.audioPlayer.seekTo(activity.audioSeekBar.getLeftProgress());
            activity.audioPlayer.start();
            activity.audioSeekBar.updatePlayProgress(activity.audioSeekBar.getLeftProgress());
            TrimAudioActivity.AudioPlaybackHandler.scheduleUpdate(activity.audioHandler);
        }
    }
}
