/*
 * Runs the audio trim on a worker thread with its own progress listener. On success it posts
 * AudioConcatStarter to the UI thread; on failure it calls stepFailed.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

public class AudioSegmentTask implements Runnable {

    public final long duration;
    public final AudioProgressActivity activity;
    public final String[] commandArgs;

    public AudioSegmentTask(AudioProgressActivity activity, long duration, String[] commandArgs) {
        this.activity = activity;
        this.duration = duration;
        this.commandArgs = commandArgs;
    }

    @Override
    public void run() {
        // Reset first so time counters from the previous step do not feed this step's percentages.
        Config.resetStatistics();
        // Replaces the previous step's listener, so progress moves into this step's band.
        Config.enableStatisticsCallback(new AudioSegmentProgressListener(AudioSegmentTask.this));
        FFmpeg.execute(commandArgs);

        // Only a Config.getLastReturnCode() of 0 moves the chain on; any other value ends it.
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            activity.runOnUiThread(new AudioConcatStarter(AudioSegmentTask.this));
        } else {
            activity.stepFailed();
        }
    }
}
