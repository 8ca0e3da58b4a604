/*
 * Gives an activity one progress dialog with a fixed processing message: showProgress builds it on
 * first use and shows it, and hideProgress dismisses it only if it exists and is showing, so
 * calling hide first or twice does nothing.
 */
package app.audio.fx.voice.core.effects;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.torvodex.videoeditor.movie.audiofilters.R;

public class BaseActivity extends AppCompatActivity {
    public ProgressDialog loadingDialog;

    public void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.bass_processing));
            // Back cannot close the dialog, so it stays up until hideProgress is called.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
