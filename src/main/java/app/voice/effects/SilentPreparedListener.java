package app.voice.effects;

import android.media.MediaPlayer;

import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

public class SilentPreparedListener implements MediaPlayer.OnPreparedListener {

    public SilentPreparedListener(EffectsActivity activity) {
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Left and right volume are both zero once the player is prepared.
        mediaPlayer.setVolume(0f, 0f);
    }
}
