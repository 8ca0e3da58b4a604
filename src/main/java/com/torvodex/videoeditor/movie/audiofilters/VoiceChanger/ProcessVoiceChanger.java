/*
 * Shows a waiting screen while the processed audio is saved and converted. onCreate starts
 * SaveFileTask, which asks the static EffectsActivity.player to write a .wav file into
 * MyApplication.DATA_FILE_FOLDER. convertAudio runs FFmpeg on its own thread and reports progress
 * to secondProgressBar and the percentage text. It then runs VideoExportTask or ShowErrorRunnable
 * on the UI thread. The static activity field is how those threads reach runOnUiThread.
 */
package com.torvodex.videoeditor.movie.audiofilters.VoiceChanger;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdHelper;
import app.voice.effects.SaveFileListener;
import app.voice.effects.ShowErrorRunnable;
import app.voice.effects.VideoExportTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ProcessVoiceChanger extends AppCompatActivity {
    public TextView waitText;
    public String logTag = ProcessVoiceChanger.class.getSimpleName();
    public String trimVideoPath;
    /**
     * Set in onCreate. convertAudio's worker thread uses it to post progress and results to the UI
     * thread.
     */
    public static Activity activity;
    public ProgressBar firstProgressBar, secondProgressBar, thirdProgressBar;

    public ProcessVoiceChanger() {
        new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_voice_changer);
        activity = this;

        /**
         * get reference progress bar
         */
        waitText = findViewById(R.id.txt_progresswait);
        firstProgressBar = findViewById(R.id.progressBar1);
        secondProgressBar = findViewById(R.id.progressBar2);
        thirdProgressBar = findViewById(R.id.progressBar3);
        // The save starts before trimVideoPath is read from the intent. It runs in the background
        // while onCreate continues.
        saveAudioFile("tempshare");
        /**
         * get trim video path
         */
        trimVideoPath = getIntent().getStringExtra("trimvideo");

        /**
         * Load native ad
         */
        AdHelper.loadNativeAd(ProcessVoiceChanger.this, findViewById(R.id.lyNative), true);
    }

    /**
     * Left empty so the back key cannot leave the screen while saving or converting is in
     * progress.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Returns without action on a null or empty name. Adds ".wav" when the name lacks it, so
     * "tempshare" becomes "tempshare.wav". Creates the data folder if it is missing.
     */
    public void saveAudioFile(String fileNameInput) {
        if (TextUtils.isEmpty(fileNameInput)) {
            return;
        }

        if (!fileNameInput.endsWith(".wav")) {
            fileNameInput = fileNameInput + ".wav";
        }
        File savingPath = new File(MyApplication.DATA_FILE_FOLDER, fileNameInput);
        if (!MyApplication.DATA_FILE_FOLDER.exists()) {
            MyApplication.DATA_FILE_FOLDER.mkdirs();
        }
        SaveFileTask saveFileTask = new SaveFileTask(this);
        try {
            // Runs on the shared thread pool. If the task cannot be started, the exception is only
            // printed.
            saveFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{savingPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the input's duration in milliseconds from its metadata, using 0 when it is missing,
     * then converts input to output on a new thread.
     */
    public final void convertAudio(File input, File output) throws IOException {
        Uri audioUri = Uri.parse(input.getAbsolutePath());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(audioUri.getPath());
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        final int videoLength = time != null ? (int) Long.parseLong(time) : 0;
        Thread convertThread = new Thread(() -> {
            Config.resetStatistics();
            Config.enableStatisticsCallback(statistics -> activity.runOnUiThread(() -> {
                // Scales statistics.getTime() against videoLength into a 0–100 value for
                // secondProgressBar; an unknown length counts 0.
                int progress = videoLength > 0 ? statistics.getTime() * 100 / videoLength : 0;
                secondProgressBar.setProgress(progress);
                // Maps this stage into the 34–67 range with integer division. Progress 60 gives 20
                // + 34 = 54%, and progress 100 gives 67%.
                int percent = Math.round(progress/3)+34;
                waitText.setText(percent+ "%");
                Log.e(logTag,"convertAudio ==> pro : "+progress);
            }));
            // -y lets FFmpeg overwrite an existing output file. The formats are chosen from the
            // file names.
            FFmpeg.execute(new String[]{"-y", "-i", input.getPath(), output.getPath()});
            // Only a zero Config.getLastReturnCode() leads to the export step; any other value shows the error
            // runnable.
            if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
                try {
                    activity.runOnUiThread(new VideoExportTask(this,output,input));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                activity.runOnUiThread(new ShowErrorRunnable(this));
            }
        });
        convertThread.start();
    }

    /**
     * Holds the activity weakly, so a collected activity makes doInBackground return without
     * saving.
     */
    public class SaveFileTask extends AsyncTask {
        public File savePath;
        public WeakReference<ProcessVoiceChanger> activityWeakReference;
        public final ProcessVoiceChanger outer = ProcessVoiceChanger.this;

        public SaveFileTask(ProcessVoiceChanger activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public Object doInBackground(Object[] params) {

            // Only the first file in the parameters is used as the save target.
            File[] filePaths = (File[]) params;
            ProcessVoiceChanger activity = activityWeakReference.get();
            if (activity == null) {
                return null;
            }
            savePath = filePaths[0];
            Log.e(logTag, "SaveFileTask ==> savePath ==> " + savePath);
            // Saves through the player left by EffectsActivity. SaveFileListener receives both
            // this task and the activity.
            EffectsActivity.player.saveFile(savePath.getPath(), new SaveFileListener(this,activity));


            return null;
        }



    }
}
