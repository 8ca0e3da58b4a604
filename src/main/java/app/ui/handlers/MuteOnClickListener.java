/*
 * A click handler that sets up muting for the video and then toggles playback in the
 * TorvoDexActivity it holds.
 */
package app.ui.handlers;

import android.media.MediaPlayer;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;

public class MuteOnClickListener implements View.OnClickListener {

    public final TorvoDexActivity activity;

    public MuteOnClickListener(TorvoDexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Volume is set to zero on both channels each time the video view prepares its player from
        // now on; a player that is already prepared is not changed by this call.
        activity.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0.0f, 0.0f);
            }
        });

        activity.togglePlayback();

    }
}
