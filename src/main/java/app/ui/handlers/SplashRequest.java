package app.ui.handlers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class SplashRequest extends StringRequest {
    public final SplashActivity activity;
    public final String androidId;
    public final String gcmId;

    /**
     * Both ids are kept as given and read back in getParams(), so a null id goes into the map as a
     * null value.
     */
    public SplashRequest(SplashActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String androidId, String gcmId) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.androidId = androidId;
        this.gcmId = gcmId;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on every call, with the keys package, android_id and gcm_id.
        Map<String, String> params = new HashMap<>();
        params.put("package", activity.getPackageName());
        params.put("android_id", androidId);
        params.put("gcm_id", gcmId);
        return params;
    }
}
