/*
 * Maps ffmpeg statistics for the audio trim step, which both branches share, onto the 34–67 band
 * of the progress screen, posting each update to the UI thread.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.util.Log;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

public class AudioSegmentProgressListener implements StatisticsCallback {

    public final AudioSegmentTask task;

    public AudioSegmentProgressListener(AudioSegmentTask audioSegmentTask) {
        this.task = audioSegmentTask;
    }

    @Override
    public void apply(Statistics statistics) {
        long time = statistics.getTime() * 100;
        int percentage = (int) (time / task.duration);
        if (percentage < 100) {
            this.task.activity.runOnUiThread(() -> {
                if (percentage < 100) {
                    try {
                        // Example: percentage 60 gives 60 / 3 + 34 = 54%; percentage 99 gives the
                        // top of the band, 67%.
                        int pro = Math.round(percentage / 3) + 34;
                        Log.e(task.activity.tag, "execFFmpegBinary_audio ==> pro ==> " + pro);
                        AudioProgressActivity.progressText.setText(pro + "%");
                        AudioProgressActivity.progressBar.setProgress(pro);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
