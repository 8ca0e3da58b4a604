/*
 * Converts ffmpeg statistics for the video trim into a whole percentage of task.duration and hands
 * values below 100 to SmallVideoProgressUpdater on the UI thread.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

public class SmallVideoProgressListener implements StatisticsCallback {

    public final SmallVideoTask task;

    public SmallVideoProgressListener(SmallVideoTask smallVideoTask) {
        this.task = smallVideoTask;
    }

    @Override
    public void apply(Statistics statistics) {
        long time = statistics.getTime() * 100;
        // Example: time 2000 of duration 8000 gives 200000 / 8000 = 25.
        int percentage = (int) (time / this.task.duration);
        if (percentage < 100) {
            this.task.activity.runOnUiThread(new SmallVideoProgressUpdater(SmallVideoProgressListener.this, percentage));
        }
    }
}
