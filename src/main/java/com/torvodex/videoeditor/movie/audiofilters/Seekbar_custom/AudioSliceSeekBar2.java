package com.torvodex.videoeditor.movie.audiofilters.Seekbar_custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slice bar of the chosen song; its listener need not follow the slice.
 */
public class AudioSliceSeekBar2 extends VideoSliceSeekBar2 {

    public interface SeekBarChangeListener extends VideoSliceSeekBar2.SeekBarChangeListener {
        @Override
        default void onSliceChanged(int left, int right) {
        }
    }

    public AudioSliceSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the play marker.
     */
    public void clearPlayProgress() {
        updatePlayProgress(-1);
    }
}
