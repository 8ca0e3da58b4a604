/*
 * A click handler that opens the entry at a fixed index of HomeActivity.storeUrls with a VIEW
 * intent and lets the system choose the app.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;

public class UrlClickListener implements View.OnClickListener {

    public final HomeActivity activity;
    public final int position;

    public UrlClickListener(HomeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index is fixed when the listener is built, but storeUrls is read on each click, so
        // the index must be in range then.
        String url = activity.storeUrls[position];
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setData(Uri.parse(url));
        activity.startActivity(localIntent);
    }
}
