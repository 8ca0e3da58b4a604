/*
 * Forwards every click to StartActivity.openMyCreation with the held activity, ignoring which view
 * was clicked and keeping no state.
 */
package app.ui.handlers;

import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.StartActivity;

public class StartNextClickListener implements View.OnClickListener {
    public final StartActivity activity;

    public StartNextClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StartActivity.openMyCreation(activity);
    }
}
