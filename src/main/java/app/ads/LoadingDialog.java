/*
 * A full-width dialog with no title and a transparent window background. It shows the
 * dialog_loading layout with the text "Loading Ad...". AdHelper shows it, non-cancelable, while it
 * waits to display an interstitial.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.torvodex.videoeditor.movie.audiofilters.R;

import java.util.Objects;

@SuppressLint({"ValidFragment"})
public class LoadingDialog extends DialogFragment {

    // Both fields stay null until onCreateDialog has run, and are kept so the dialog and its text
    // can be reached afterwards.
    public Dialog dialog;
    public TextView loadingText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        // The feature must be requested before setContentView or the
        // call throws.
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_loading);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog_loading layout must contain a TextView with the id text.
        this.loadingText = (TextView) this.dialog.findViewById(R.id.text);

        this.loadingText.setText("Loading Ad...");

        return this.dialog;
    }
}
