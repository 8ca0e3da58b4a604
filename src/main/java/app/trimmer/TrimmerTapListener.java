/*
 * Sends each confirmed single tap to onVideoSingleTap; a tap counts as confirmed once the detector
 * has ruled out a double tap.
 */
package app.trimmer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

public class TrimmerTapListener extends GestureDetector.SimpleOnGestureListener {

    public final K4LVideoTrimmer trimmer;

    public TrimmerTapListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        K4LVideoTrimmer.onVideoSingleTap(this.trimmer);
        // Returning true reports the tap as consumed.
        return true;
    }

}
