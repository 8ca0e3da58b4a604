/*
 * Posted to the UI thread once the audio trim step succeeds; passes the activity's audioOutputFile
 * to concatAudioFiles, which starts the final step.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

public class AudioConcatStarter implements Runnable {

    public final AudioSegmentTask task;

    public AudioConcatStarter(AudioSegmentTask audioSegmentTask) {
        this.task = audioSegmentTask;
    }

    @Override
    public void run() {
        this.task.activity.concatAudioFiles(this.task.activity.audioOutputFile);
    }
}
