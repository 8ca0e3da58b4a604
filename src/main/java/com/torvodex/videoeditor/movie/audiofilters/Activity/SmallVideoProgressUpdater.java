/*
 * Shows one percentage from SmallVideoProgressListener in the 0–33 band of the static progress
 * views, so it must run on the UI thread.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.util.Log;

public class SmallVideoProgressUpdater implements Runnable {

    public final SmallVideoProgressListener listener;
    public final int percent;

    public SmallVideoProgressUpdater(SmallVideoProgressListener smallVideoProgressListener, int percent) {
        this.listener = smallVideoProgressListener;
        this.percent = percent;
    }

    @Override
    public void run() {
        // Integer division happens before rounding: 25 / 3 shows 8%, and 99 / 3 shows 33%.
        int pro = Math.round(percent / 3);
        Log.e(listener.task.activity.tag, "execFFmpegBinary_small_video ==> pro ==> " + pro);
        AudioProgressActivity.progressText.setText(pro + "%");
        AudioProgressActivity.progressBar.setProgress(pro);
    }
}
