/*
 * Handles a failed more-apps request by logging the error under the splash activity's log tag. It
 * changes no state and does not retry.
 */
package app.ui.handlers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;

public class SplashErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(SplashActivity.getLogTag(activity), "more apps request failed: " + error);
    }
}
