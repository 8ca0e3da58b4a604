/*
 * On a successful more-apps response, stores the raw response and today's date as yyyy/MM/dd
 * through AppUtils, then hands the response to SplashActivity.handleMoreAppsResponse. Both saves
 * happen before the handling, so they persist whatever the handling does.
 */
package app.ui.handlers;

import app.ads.AppUtils;

import com.android.volley.Response;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashResponseListener implements Response.Listener<String> {
    public final SplashActivity activity;

    public SplashResponseListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        AppUtils.saveMoreAppRes(activity, response);
        AppUtils.saveMoreApp(activity, new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        SplashActivity.handleMoreAppsResponse(activity, response);
    }
}
