/*
 * Rate button handler: it opens this package's store page, records in the default shared
 * preferences that the rate dialog was handled, and dismisses the dialog.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;

public class RateAppClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final Dialog dialog;

    public RateAppClickListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // If no app can handle the VIEW intent, startActivity throws, and neither the flag nor the
        // dismiss happens.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        Context applicationContext = activity.getApplicationContext();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
        editor.putBoolean("RateDialog", true);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
        this.dialog.dismiss();

    }
}
