/*
 * Once the audio player is prepared, sets the slice seek bar to span the whole track and wires the
 * play button to open AudioSelectActivity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioSelectActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Seekbar_custom.AudioSliceSeekBar2;

public class TrimAudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final TrimAudioActivity activity;

    public TrimAudioPreparedListener(TrimAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The listener body is empty, so this class adds no handling for seek bar changes.
        activity.audioSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar2.SeekBarChangeListener() {
        });
        // MediaPlayer reports the duration in ms. It is kept as a string in audioEnd and used as
        // the bar maximum, so a 180000 ms track gives handles at 0 and 180000.
        activity.audioEnd = String.valueOf(mp.getDuration());
        activity.audioSeekBar.setMaxValue(mp.getDuration());
        activity.audioSeekBar.setLeftProgress(0);
        activity.audioSeekBar.setRightProgress(mp.getDuration());
        // A minimum difference of 0 lets the two handles meet.
        activity.audioSeekBar.setProgressMinDiff(0);
        activity.audioPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AudioSelectActivity.class);
                // Opens the picker for a result with request code 1991.
                activity.startActivityForResult(intent, 1991);
            }
        });
    }
}
