package com.torvodex.videoeditor.movie.audiofilters.Activity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

/**
 * First worker step when the audio is shorter than the video; on success it starts the audio cut.
 */
public class AudioExtractTask implements Runnable {

    public final long duration;
    public final AudioProgressActivity activity;
    public final String[] commandArgs;

    public AudioExtractTask(AudioProgressActivity activity, long duration, String[] commandArgs) {
        this.activity = activity;
        this.duration = duration;
        this.commandArgs = commandArgs;
    }

    @Override
    public void run() {
        Config.resetStatistics();
        // The statistics callback is kept on the class, so it is shared; steps must not overlap, and each
        // starts only after the previous one finishes.
        Config.enableStatisticsCallback(new AudioExtractProgressListener(AudioExtractTask.this));
        FFmpeg.execute(commandArgs);

        // The next step is queued only when Config.getLastReturnCode() is 0 after the call; otherwise the chain
        // stops.
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            activity.runOnUiThread(new AudioExtractFinishTask(AudioExtractTask.this));
        } else {
            activity.stepFailed();
        }
    }
}
