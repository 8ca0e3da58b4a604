/*
 * Mutes the video by registering a prepared listener that sets both channel volumes to 0, then
 * toggles playback and hides the play icon. The volume change happens only when the video view
 * next prepares its player.
 */
package app.ui.handlers;

import android.media.MediaPlayer;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;

public class MuteClickListener implements View.OnClickListener {
    public final TorvoDexActivity activity;

    public MuteClickListener(TorvoDexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0, 0);
            }
        });
        activity.togglePlayback();
        activity.playVidIcon.setVisibility(View.GONE);
    }
}
