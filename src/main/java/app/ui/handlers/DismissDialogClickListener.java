/*
 * A click listener that only closes the dialog it was given; the HomeActivity argument is accepted
 * but not kept.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;

public class DismissDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClickListener(HomeActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
