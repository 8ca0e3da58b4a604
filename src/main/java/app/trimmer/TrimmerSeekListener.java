/*
 * Links a SeekBar to a trimmer. Progress changes go to onIndicatorSeekChanged with the fromUser
 * flag. A touch start cancels any pending message with code 2, pauses, and calls
 * notifyProgressUpdate(false). A touch end hands the bar to onIndicatorSeekStop.
 */
package app.trimmer;

import android.util.Log;
import android.widget.SeekBar;

import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

public class TrimmerSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final K4LVideoTrimmer trimmer;

    public TrimmerSeekListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // This also fires for changes made in code; fromUser lets the handler tell those apart.
        K4LVideoTrimmer.onIndicatorSeekChanged(this.trimmer, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // stop the pending progress updates
        if (trimmer.messageHandler.hasPendingMessage(2)) {
            trimmer.messageHandler.removePendingMessage();
            Log.d("SHOW_PROGRESS", "remove: 3");
        }

        trimmer.pauseVideo();

        trimmer.notifyProgressUpdate(false);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        K4LVideoTrimmer.onIndicatorSeekStop(this.trimmer, seekBar);
    }
}
