/*
 * Forwards every click to StartActivity.openHome with the held activity, ignoring which view was
 * clicked and keeping no state.
 */
package app.ui.handlers;

import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.StartActivity;

public class StartBackClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public StartBackClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StartActivity.openHome(activity);
    }
}
