package app.ui.handlers;

import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;

/**
 * Keeps a final reference to the splash activity it was created with.
 */
public class SplashResponseListener implements c.b.b.o.b_2<String> {
    public final SplashActivity activity;

    /**
     * Stores the activity; nothing else is set up here.
     */
    public SplashResponseListener(SplashActivity activity) {
        this.activity = activity;
    }
}
