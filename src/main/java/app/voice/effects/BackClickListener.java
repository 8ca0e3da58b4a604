/*
 * Forwards a click on the view it is set on to the activity's onBackPressed, so tapping it acts
 * like the system back button.
 */
package app.voice.effects;

import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

public class BackClickListener implements View.OnClickListener {
    public final EffectsActivity activity;

    public BackClickListener(final EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
