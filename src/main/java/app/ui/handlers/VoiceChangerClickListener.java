/*
 * On click, plays the press animation on doneText, sets effectStarted to true and runs
 * processEffect with the activity's selected effect. The flag is set just before it is checked, so
 * processEffect runs on every click.
 */
package app.ui.handlers;

import android.view.View;

import app.ads.AppUtils;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;

public class VoiceChangerClickListener implements View.OnClickListener {
    public final TorvoDexActivity activity;

    public VoiceChangerClickListener(TorvoDexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.pressAnimation(activity.doneText);
        activity.effectStarted = true;
        if (activity.effectStarted) {
            activity.effectStarted = true;
            activity.processEffect(activity.selectedEffect);
        }
    }
}
