package app.ui.handlers;

import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;

/**
 * Keeps a final reference to the splash activity it was created with.
 */
public class SplashErrorListener implements c.b.b.o.a_2 {
    public final SplashActivity activity;

    /**
     * Stores the activity; nothing else is set up here.
     */
    public SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }
}
