/*
 * Settings button handler: it plays the press animation on settingImage and opens SettingActivity
 * on top of HomeActivity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.ads.AppUtils;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SettingActivity;

public class OpenSettingsClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public OpenSettingsClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.pressAnimation(activity.settingImage);
        // HomeActivity is not finished, so Back from settings returns to it.
        activity.startActivity(new Intent(activity.getApplicationContext(), SettingActivity.class));
    }
}
