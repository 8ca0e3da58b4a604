/*
 * Turns ffmpeg statistics for the first step of the short-audio branch into the 0–33 band of the
 * progress screen.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

public class AudioExtractProgressListener implements StatisticsCallback {

    public final AudioExtractTask task;

    public AudioExtractProgressListener(AudioExtractTask audioExtractTask) {
        this.task = audioExtractTask;
    }

    @Override
    public void apply(Statistics statistics) {
        long time = statistics.getTime() * 100;
        // Example: time 4000 against duration 8000 gives 400000 / 8000 = 50, and 50 / 3 shows 16%;
        // values of 100 or more are dropped, so the band stays below 34.
        int percentage = (int) (time / this.task.duration);
        if (percentage < 100) {
            this.task.activity.runOnUiThread(() -> {
                int pro = Math.round(percentage / 3);
                AudioProgressActivity.progressText.setText(pro + "%");
                AudioProgressActivity.progressBar.setProgress(pro);
            });
        }
    }
}
