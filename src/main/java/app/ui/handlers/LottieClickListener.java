/*
 * Opens MoreAppActivity when the view it is attached to is tapped. The intent is built with the
 * application context but started by the HomeActivity, so it opens in that activity's task without
 * needing a new-task flag.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MoreAppActivity;

public class LottieClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public LottieClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.getApplicationContext(), MoreAppActivity.class));
    }
}
