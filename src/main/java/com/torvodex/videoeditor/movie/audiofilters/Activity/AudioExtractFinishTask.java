/*
 * Runs on the UI thread after the video trim succeeds in the branch where the audio is shorter
 * than the video. It names a new .mp3 in the temp folder and stores it on the activity for the
 * later concat step. It then starts the audio trim over the clip's own length.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.util.Log;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;

public class AudioExtractFinishTask implements Runnable {

    public final AudioExtractTask task;

    public AudioExtractFinishTask(AudioExtractTask audioExtractTask) {
        this.task = audioExtractTask;
    }

    @Override
    public void run() {
        File audioOutputDir = MyApplication.tempDir;
        if (!audioOutputDir.exists())
            audioOutputDir.mkdirs();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        task.activity.audioOutputFile = new File(audioOutputDir, formatter.format(new Time(System.currentTimeMillis())) + ".mp3");
        Log.e(task.activity.tag, "input--->" + task.activity.audioPath);
        Log.e(task.activity.tag, "output--->" + task.activity.audioOutputFile.getAbsolutePath());

        // Starts are cut to whole seconds: audioStart "2500" with audioDuration 4000 gives "-ss 2"
        // and "-t 4", and audioDuration is also the progress denominator.
        String[] AudioComplexCommand5 = {"-ss", "" + Long.parseLong(task.activity.audioStart) / 1000, "-y", "-i", task.activity.audioPath, "-t", "" + task.activity.audioDuration / 1000, "-vcodec", "copy", "-preset", "ultrafast", task.activity.audioOutputFile.getAbsolutePath()};
        task.activity.execAudioCommand(AudioComplexCommand5, task.activity.audioDuration);
    }
}
