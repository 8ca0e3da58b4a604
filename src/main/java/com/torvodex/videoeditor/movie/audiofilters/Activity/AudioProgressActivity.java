/*
 * Reads the clip paths and the millisecond start and end strings from the intent, derives both
 * durations, and picks one of two step chains by which is shorter. Each step runs FFmpeg on its
 * own thread and reports progress through the static views. It then posts its follow-up to the UI
 * thread, where the next command is built from the fields kept here. Fields such as
 * audioOutputFile, listDir and listFile carry state between steps, so steps run one after another.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdHelper;
import app.ui.handlers.SaveVideoTask;
import app.ui.handlers.StorageActivity;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;

/**
 * Builds the ffmpeg-style argument arrays for each save step and chains them: video step, audio
 * step, audio looping, then SaveVideoTask. Each step starts from the previous step's finish on the
 * UI thread; a step that fails ends the chain through stepFailed.
 */
public class AudioProgressActivity extends StorageActivity {

    public static Activity activity;
    /**
     * Static so the progress listeners can update them by class name; onCreate sets them before
     * any step thread starts.
     */
    public static ProgressBar progressBar;
    public static Activity instance;
    public static TextView progressText;

    public String audioPath;
    public String audioStart;
    public String videoStart;
    public String audioEnd;
    public String videoEnd;
    public String videoPath;
    public File listDir;
    public File mergedFile;
    public File listFile;
    public File outputFile;
    public File audioOutputFile;
    public Activity currentActivity;
    public long videoDuration;
    public long audioDuration;

    public String tag = AudioProgressActivity.class.getSimpleName();
    public int progress = 0;

    /**
     * Left empty so the back key does nothing while steps run; stepFailed closes the screen with
     * finish.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_progress);
        instance = this;
        activity = this;
        currentActivity = this;
        progressText = (TextView) findViewById(R.id.txt_progresswait);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        AdHelper.loadNativeAd(this, (LinearLayout) findViewById(R.id.lyNative), true);
        Intent cropintent = getIntent();
        videoPath = cropintent.getExtras().getString("Video_Path");
        audioPath = cropintent.getExtras().getString("Audio_Path");
        cropintent.getExtras().getString("Audio_filename");
        audioStart = cropintent.getExtras().getString("audio_start");
        audioEnd = cropintent.getExtras().getString("audio_end");


        videoStart = cropintent.getExtras().getString("Video_start");
        videoEnd = cropintent.getExtras().getString("Video_end");
        try {
            audioDuration = Long.parseLong(audioEnd) - Long.parseLong(audioStart);
            videoDuration = Long.parseLong(videoEnd) - Long.parseLong(videoStart);
        }catch (Exception e){
            e.printStackTrace();
        }


        File videoOutDir = MyApplication.tempDir;
        if (!videoOutDir.exists())
            videoOutDir.mkdirs();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // The name has one-second resolution, so a run in the same second reuses it; -y in the
        // command lets ffmpeg overwrite it.
        outputFile = new File(videoOutDir, formatter.format(new Time(System.currentTimeMillis())) + ".mp4");
        Log.e("TAG_outputfile", outputFile + "--");
        try {
            // Both branches run the same video trim. With shorter audio, AudioExtractTask gets
            // audioDuration as its progress denominator and the audio is later looped; otherwise
            // SmallVideoTask gets videoDuration and the audio is cut to the video's length.
            if (audioDuration < videoDuration) {
                // Example: Video_start "12500" and videoDuration 6000 give "-ss 12" and "-t 6";
                // integer division drops the fraction.
                String[] complexCommand = {"-ss", "" + Long.parseLong(videoStart) / 1000, "-y", "-i", videoPath, "-t", "" + videoDuration / 1000, "-vcodec", "copy", "-preset", "ultrafast", outputFile.getAbsolutePath()};
                execAudioTrimCommand(complexCommand, audioDuration);
            } else {
                String[] complexCommand = {"-ss", "" + Long.parseLong(videoStart) / 1000, "-y", "-i", videoPath, "-t", "" + videoDuration / 1000, "-vcodec", "copy", "-preset", "ultrafast", outputFile.getAbsolutePath()};
                execSmallVideoCommand(complexCommand, videoDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A step whose command failed says so and closes this screen, whose back key is off.
     */
    public void stepFailed() {
        runOnUiThread(() -> {
            Toast.makeText(this, R.string.toast_save_file_error, Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    /**
     * FFmpeg.execute blocks until the command ends, so each exec method starts its task on a new
     * thread, and the task posts its follow-up back to the UI thread.
     */
    public void execAudioCommand(String[] complexCommand, long duration) {
        Log.e(tag, "execFFmpegBinary_audio ==> duration ==> " + duration);
        new Thread(new AudioSegmentTask(AudioProgressActivity.this, duration, complexCommand)).start();
    }

    public void execAudioTrimCommand(String[] complexCommand, long duration) {
        new Thread(new AudioExtractTask(AudioProgressActivity.this, duration, complexCommand)).start();
    }

    public void execSmallVideoCommand(String[] complexCommand, long duration) {
        Log.e(tag, "execFFmpegBinary_small_video ==> duration ==> " + duration);
        new Thread(new SmallVideoTask(AudioProgressActivity.this, duration, complexCommand)).start();
    }

    /**
     * Writes a concat list naming _file enough times to reach videoDuration, then starts
     * SaveVideoTask to join the entries into audio.mp3 in the temp folder.
     */
    public final void concatAudioFiles(File _file) {
        int i = 1;
        listDir = MyApplication.tempDir;
        listFile = new File(listDir, "audio.txt");
        mergedFile = new File(listDir, "audio.mp3");
        // Old outputs are removed first because appendToList only appends; a leftover list would
        // add the previous run's entries.
        if (mergedFile.exists()) {
            mergedFile.delete();
        }
        if (listFile.exists()) {
            listFile.delete();
        }
        // list the audio clip as often as needed to cover the video duration
        while (true) {
            appendToList(String.format("file '%s'", _file.getAbsolutePath()));
            // Example: videoDuration 10000 and audioDuration 3000 list the clip for i = 1 to 4,
            // since 4 × 3000 = 12000 is the first total not below 10000. When the audio is at
            // least as long as the video, one entry is written.
            if (videoDuration <= (float) (((long) i) * audioDuration)) {
                break;
            }
            i++;
        }
        // -safe 0 lets the concat demuxer accept the absolute paths in the list, and -c copy joins
        // the entries without re-encoding.
        String[] complexCommand = {"-f", "concat", "-safe", "0", "-i", listFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", mergedFile.getAbsolutePath()};
        new Thread(new SaveVideoTask(AudioProgressActivity.this, complexCommand)).start();
    }

    /**
     * Opens the list in append mode for each entry, creating the folder and file if missing; an
     * IOException is printed and that entry is lost.
     */
    public void appendToList(String txt) {
        if (!listDir.exists()) {
            listDir.mkdirs();
        }
        File list = new File(listDir, "audio.txt");
        if (!list.exists()) {
            try {
                list.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(list, true));
            writer.append(txt);
            writer.newLine();
            writer.close();// Closing writer connection
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
