/*
 * A click listener that opens ExitActivity from the GetStartedActivity it holds, without finishing
 * that activity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.ExitActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.GetStartedActivity;

public class ExitClickListener implements View.OnClickListener {

    public final GetStartedActivity activity;

    public ExitClickListener(GetStartedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent localIntent = new Intent(activity.getApplicationContext(), ExitActivity.class);
        localIntent.putExtra("showExit", true);
        // The intent is built with the application context but started through the activity, so
        // ExitActivity joins the activity's task.
        activity.startActivity(localIntent);
    }
}
