package app.trimmer.listeners;

import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.view.RangeSeekBarView;

/**
 * Thumb events of a RangeSeekBarView: index 0 is the start thumb, 1 the end thumb, and value is
 * the thumb's position in percent of the bar.
 */
public interface RangeSeekListener {
    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onStartDrag(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onStopDrag(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onRangeReleased(RangeSeekBarView rangeSeekBarView, int index, float value);
}
