/*
 * Forwards range changes to updateVideoProgress using only the start value; index and value are
 * ignored.
 */
package app.trimmer;

import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

import app.trimmer.listeners.RangeChangeListener;

public class TrimmerRangeListener implements RangeChangeListener {

    public final K4LVideoTrimmer trimmer;

    public TrimmerRangeListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    @Override
    public void onSeek(int start, int index, float value) {

        K4LVideoTrimmer.updateVideoProgress(this.trimmer, start);
    }
}
