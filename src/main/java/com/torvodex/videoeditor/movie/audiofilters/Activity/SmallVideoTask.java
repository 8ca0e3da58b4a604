/*
 * Runs the video trim on a worker thread for the branch where the audio is at least as long as the
 * video. It then posts SmallVideoFinishTask to the UI thread or calls stepFailed.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

public class SmallVideoTask implements Runnable {

    public final long duration;
    public final AudioProgressActivity activity;
    public final String[] commandArgs;

    public SmallVideoTask(AudioProgressActivity activity, long duration, String[] commandArgs) {
        this.activity = activity;
        this.duration = duration;
        this.commandArgs = commandArgs;
    }

    @Override
    public void run() {
        // The reset and the listener replacement come before execute, so only this command's
        // statistics reach SmallVideoProgressListener.
        Config.resetStatistics();
        Config.enableStatisticsCallback(new SmallVideoProgressListener(SmallVideoTask.this));
        FFmpeg.execute(commandArgs);

        // Any Config.getLastReturnCode() other than 0 ends the chain here.
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            activity.runOnUiThread(new SmallVideoFinishTask(SmallVideoTask.this));
        } else {
            activity.stepFailed();
        }
    }
}
