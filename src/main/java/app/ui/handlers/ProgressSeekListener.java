/*
 * Keeps the seek bar, the video, the optional audio player and the time label of TorvoDexActivity
 * in step. Pressing the bar stops the periodic progressUpdater, user moves seek both players, and
 * releasing the bar seeks the video again and restarts the updates.
 */
package app.ui.handlers;

import android.util.Log;
import android.widget.SeekBar;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;

import java.util.concurrent.TimeUnit;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TorvoDexActivity activity;

    public ProgressSeekListener(TorvoDexActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            Log.i("jj", "onProgressChanged: "+progress);
            activity.videoView.seekTo(progress);
            if (activity.audioPlayer != null) {
                activity.audioPlayer.seekTo(progress);
            }
        }
        // Shows progress, a position in milliseconds, as mm:ss: 125000 gives 2 minutes and 125 −
        // 120 = 5 seconds, so "02:05". This runs for code-driven changes too.
        activity.currentTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(progress), TimeUnit.MILLISECONDS.toSeconds(progress) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress))));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Removing progressUpdater from the handler keeps it from running while the user drags.
        activity.handler.removeCallbacks(activity.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.handler.removeCallbacks(activity.progressUpdater);
        // Only the video is sought on release; audioPlayer keeps the position it was given in
        // onProgressChanged.
        activity.videoView.seekTo(activity.progressSeekBar.getProgress());
        activity.startProgressUpdates();
    }
}
