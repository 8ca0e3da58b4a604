/*
 * Runs on the UI thread after the video trim succeeds in the branch where the audio is at least as
 * long as the video. It names a new .mp3 in the temp folder, stores it on the activity, and starts
 * the audio trim cut to videoDuration. As a result, the concat step later lists the clip once.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;

public class SmallVideoFinishTask implements Runnable {

    public final SmallVideoTask task;

    public SmallVideoFinishTask(SmallVideoTask smallVideoTask) {
        this.task = smallVideoTask;
    }

    @Override
    public void run() {
        File audioOutputDir = MyApplication.tempDir;
        if (!audioOutputDir.exists())
            audioOutputDir.mkdirs();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        task.activity.audioOutputFile = new File(audioOutputDir, formatter.format(new Time(System.currentTimeMillis())) + ".mp3");
        AudioProgressActivity audioProgressActivity = task.activity;
        // Example: videoDuration 8000 from audioStart 3000 is passed as "-t 8" and as the progress
        // denominator.
        Long endtym = audioProgressActivity.videoDuration;
        // audioStart is cut to whole seconds, so "3500" becomes "-ss 3".
        String[] AudioComplexCommand5 = {"-ss", "" + Long.parseLong(task.activity.audioStart) / 1000, "-y", "-i", task.activity.audioPath, "-t", "" + endtym / 1000, "-vcodec", "copy", "-preset", "ultrafast", task.activity.audioOutputFile.getAbsolutePath()};
        task.activity.execAudioCommand(AudioComplexCommand5, endtym);
    }
}
