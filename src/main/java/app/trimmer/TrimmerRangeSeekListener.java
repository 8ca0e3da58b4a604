/*
 * Adapts range-bar events for a trimmer. Thumb moves go to onSeekThumbs with the thumb index and
 * value, and drag start and stop do nothing. Releasing a thumb cancels any pending message with
 * code 2 and then pauses the video.
 */
package app.trimmer;

import android.util.Log;

import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.view.RangeSeekBarView;

import app.trimmer.listeners.RangeSeekListener;

public class TrimmerRangeSeekListener implements RangeSeekListener {


    public final K4LVideoTrimmer trimmer;

    public TrimmerRangeSeekListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {

        K4LVideoTrimmer.onSeekThumbs(this.trimmer, index, value);
    }

    @Override
    public void onStartDrag(RangeSeekBarView rangeSeekBarView, int index, float value) {

    }

    @Override
    public void onStopDrag(RangeSeekBarView rangeSeekBarView, int index, float value) {

    }

    @Override
    public void onRangeReleased(RangeSeekBarView rangeSeekBarView, int index, float value) {

        // stop the pending progress updates
        if (trimmer.messageHandler.hasPendingMessage(2)) {
            // Removed before the pause so no queued message 2 is left behind after the release.
            trimmer.messageHandler.removePendingMessage();
            Log.d("SHOW_PROGRESS", "remove: 1");
        }

        trimmer.pauseVideo();
    }
}
