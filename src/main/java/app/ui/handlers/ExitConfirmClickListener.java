/*
 * Exit-confirm handler: it dismisses the dialog first, requests garbage collection, then finishes
 * HomeActivity and the activities below it in the task that share its affinity.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;

public class ExitConfirmClickListener implements View.OnClickListener {

    public final HomeActivity activity;
    public final Dialog dialog;

    public ExitConfirmClickListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        System.gc();
        activity.finishAffinity();
    }
}
