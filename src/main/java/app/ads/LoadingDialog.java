package app.ads;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.torvodex.videoeditor.movie.audiofilters.R;

import java.util.Objects;

/**
 * Shown by showInterstitialAd during the delay before an interstitial appears. The text is always
 * "Loading Ad...".
 */
@SuppressLint({"ValidFragment"})
public class LoadingDialog extends DialogFragment {

    public Dialog dialog;
    public TextView loadingText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView or the
        // call throws.
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(1);

        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setContentView(R.layout.dialog_loading);
        // Full width (MATCH_PARENT) and content height (WRAP_CONTENT).
        this.dialog.getWindow().setLayout(-1, -2);
        this.loadingText = (TextView) this.dialog.findViewById(R.id.text);

        this.loadingText.setText("Loading Ad...");

        return this.dialog;
    }
}
