/*
 * Silences a MediaPlayer as soon as it is prepared by setting its left and right volume to zero.
 */
package app.voice.effects;

import android.media.MediaPlayer;

import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

public class MutePreparedListener implements MediaPlayer.OnPreparedListener {

    public MutePreparedListener(EffectsActivity activity) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(0f, 0f);
    }
}
