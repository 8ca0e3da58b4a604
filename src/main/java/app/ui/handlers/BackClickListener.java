/*
 * A click listener that makes any clicked view act like the system Back key on the
 * MyCreationActivity it holds.
 */
package app.ui.handlers;

import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.MyCreationActivity;

public class BackClickListener implements View.OnClickListener {

    public final MyCreationActivity activity;

    public BackClickListener(MyCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
