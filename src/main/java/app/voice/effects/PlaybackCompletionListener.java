/*
 * When playback ends, shows the play icon again and seeks the activity's video view back to the
 * start; the finished MediaPlayer passed in is left as it is.
 */
package app.voice.effects;

import android.media.MediaPlayer;
import android.util.Log;

import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final EffectsActivity activity;

    public PlaybackCompletionListener(final EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        this.activity.playButton.setImageResource(R.drawable.ic_play);
        Log.e("ASdsadsakdsaj", " 11111 ");
        this.activity.videoView.seekTo(0);
    }
}
