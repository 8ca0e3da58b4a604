/*
 * Implements EffectCallback but only holds the TorvoDexActivity. It adds no behavior of its own.
 */
package app.ui.handlers;

import app.player.EffectCallback;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;

public class VoiceChangerCallback implements EffectCallback {
    public final TorvoDexActivity activity;

    public VoiceChangerCallback(TorvoDexActivity activity) {
        this.activity = activity;
    }
}
