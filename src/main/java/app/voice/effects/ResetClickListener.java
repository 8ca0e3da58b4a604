/*
 * Handles the done click: animates the done button, clears the current item's flag and redraws the
 * list, pauses audio and video, applies the preset at selectedIndex to the player and opens the
 * processing screen.
 */
package app.voice.effects;

import android.view.View;

import app.ads.AppUtils;

import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

public class ResetClickListener implements View.OnClickListener {
    public final EffectsActivity activity;

    public ResetClickListener(final EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.pressAnimation(this.activity.doneButton);
        EffectItem lastSelected = this.activity.adapter.getItem(this.activity.selectedIndex);
        if (lastSelected != null)
            lastSelected.selected = false;
        this.activity.adapter.notifyDataSetChanged();
        EffectsActivity.player.pause();
        this.activity.videoView.pause();
        // selectedIndex must be a valid preset index here; unlike getItem, this array access
        // throws for -1 or for any index past the last row.
        EffectsActivity.player.setEffects(EffectPresets.effectParams[this.activity.selectedIndex]);
        this.activity.openProcessScreen();
    }
}
