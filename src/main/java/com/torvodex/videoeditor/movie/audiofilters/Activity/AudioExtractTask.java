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
        Config.a();
        // Config.c_4 is assigned on the class, so it is shared; steps must not overlap, and each
        // starts only after the previous one finishes.
        Config.c_4 = new AudioExtractProgressListener(AudioExtractTask.this);
        FFmpeg.execute(commandArgs);

        // The next step is queued only when Config.a is 0 after the call; otherwise the chain
        // stops.
        if (Config.a == 0) {
            activity.runOnUiThread(new AudioExtractFinishTask(AudioExtractTask.this));
        } else {
            activity.stepFailed();
        }
    }
}
