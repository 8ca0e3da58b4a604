/*
 * Lets the user mark a start and end point on a video with K4LVideoTrimmer, then turns that choice
 * into an FFmpeg job. The done button builds an argument array from the trimmer's static
 * startTimeMs, endTimeMs and duration fields. For the "v_cut" and "v_video_to_mp3" types it hands
 * that array and the output path to ProgressActivity. For any other type it shows a progress
 * dialog and either runs FfmpegTrimTask on a new thread or starts ExtractAudioTask. After a
 * successful FfmpegTrimTask run, EffectsActivity opens (after an interstitial ad when one is
 * shown), and this screen and VideoSelectNewActivity are finished through their static
 * currentActivity fields.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdHelper;
import app.ads.AppUtils;
import app.trimmer.listeners.OnK4LVideoListener;
import app.trimmer.listeners.OnTrimVideoListener;
import app.ui.handlers.ExtractAudioTask;
import app.ui.handlers.StorageActivity;

import com.google.android.gms.ads.AdListener;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;

public class TrimVideoActivity extends StorageActivity implements OnTrimVideoListener, OnK4LVideoListener {
    /**
     * Set in onCreate and read by TrimCompleteRunnable and TrimAdCallback, which finish this
     * screen through it from outside the instance.
     */
    public static Activity currentActivity;
    public Context context;
    public TextView doneButton;
    public ImageView backButton;
    /**
     * Destroyed on the done click, on back press and in onDestroy, so destroy() can run more than
     * once for one screen.
     */
    public K4LVideoTrimmer videoTrimmer;
    public String videoPath;
    /**
     * Whole seconds, from MediaPlayer's duration divided by 1000, so 9800 ms becomes 9; it stays 0
     * when MediaPlayer.create returns null.
     */
    public int videoDuration;
    public ProgressBar progressBar;
    public String videoType = "";
    public String logTag = TrimVideoActivity.class.getSimpleName();
    /**
     * Reset on each done click to the file FFmpeg writes, and passed to ProgressActivity as
     * "outputFile".
     */
    public String outputPath = "";
    public String[] ffmpegArgs;
    /**
     * Created only in the fallback branch of the done click; FfmpegTrimTask and
     * TrimCompleteRunnable dismiss it, so it must exist before either runs.
     */
    public Dialog progressDialog;
    /**
     * Copied from K4LVideoTrimmer.totalSec on each done click and sent to ProgressActivity; the
     * ExtractAudioTask branch overwrites it with endTimeMs.
     */
    public int totalSec;
    public TextView progressText;
    /**
     * Read by ProgressUpdateRunnable: when true, the shown percent is halved, so 75 is shown as
     * 37.
     */
    public Boolean halfProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        // Initialize context and current activity
        context = this;
        currentActivity = this;

        // Show banner ad
        AdHelper.showBannerAd(this);

        Intent intent = getIntent();
        // Retrieve video path from intent extra data
        videoPath = intent.getStringExtra("VideoPath");
        // The "video_type" value picks the branch in the done click and is forwarded to
        // ProgressActivity as "userSelectedType".
        videoType = intent.getStringExtra("video_type"); // Get the video type
        intent.getStringExtra("video_index");

        // Initialize UI elements
        videoTrimmer = findViewById(R.id.timeLine);
        backButton = findViewById(R.id.imgBack);
        doneButton = findViewById(R.id.imgDone);
        progressBar = findViewById(R.id.ProgressBarsaveData);
        // The done button starts visible and the progress bar hidden; onResume restores the same
        // state each time the screen returns.
        doneButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        getIntent().getStringExtra("type");
        // Set up click listener for the done button
        doneButton.setOnClickListener(view -> {
            AppUtils.pressAnimation(doneButton);
            // The trimmer is stopped before its static times are read; everything below uses
            // K4LVideoTrimmer's static startTimeMs, endTimeMs, duration and totalSec rather than
            // this screen's own fields.
            videoTrimmer.destroy();
            totalSec = K4LVideoTrimmer.totalSec;
            Log.e("TAg_secEnd", K4LVideoTrimmer.endTimeMs + "---");
            String originalPath = videoPath;
            if (videoType.equalsIgnoreCase("v_cut")) {
                File file1 = MyApplication.saveDir;
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                // The file name carries a timestamp down to the second, so two saves within one
                // second get the same name, and "-y" makes FFmpeg overwrite the earlier file.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Time time = new Time(System.currentTimeMillis());
                // The name is the f_video_save string, an underscore, the timestamp and ".mp4".
                String name = context.getString(R.string.f_video_save) + "_" + simpleDateFormat.format(time) + ".mp4";
                File audioFile = new File(file1, name);
                outputPath = audioFile.getAbsolutePath();
                // With "-ss" before "-i", the seek applies to the input. Both "-ss" and "-t" get
                // whole numbers from integer division, so any remainder is dropped: startTimeMs
                // 12500 and endTimeMs 20900 give -ss 12 and -t 8.
                ffmpegArgs = new String[]{
                        "-ss", K4LVideoTrimmer.startTimeMs / 1000 + "",
                        "-y",
                        "-i", originalPath,
                        "-t", (K4LVideoTrimmer.endTimeMs - K4LVideoTrimmer.startTimeMs) / 1000 + "",
                        "-vcodec", "mpeg4",
                        "-ac", "2",
                        "-ar", "22050",
                        "-preset", "ultrafast",
                        outputPath

                };

            } else if (videoType.equalsIgnoreCase("v_video_to_mp3")) {

                File file1 = MyApplication.saveDir;
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                Time time = new Time(System.currentTimeMillis());
                // Uses the same arguments as v_cut; only the "Audio_" prefix and the ".mp3"
                // extension differ.
                String name = ("Audio_") + simpleDateFormat.format(time) + ".mp3";
                File audioFile = new File(file1, name);
                outputPath = audioFile.getAbsolutePath();
                ffmpegArgs = new String[]{
                        "-ss", K4LVideoTrimmer.startTimeMs / 1000 + "",
                        "-y",
                        "-i", originalPath,
                        "-t", (K4LVideoTrimmer.endTimeMs - K4LVideoTrimmer.startTimeMs) / 1000 + "",
                        "-vcodec", "mpeg4",
                        "-ac", "2",
                        "-ar", "22050",
                        "-preset", "ultrafast",
                        outputPath
                };

            } else {
                Log.e("TAG_aa", "ELSE---");
                // The fallback writes to trimVideoDir under the fixed name trim1.mp4, so each run
                // replaces the previous result.
                File file1 = MyApplication.trimVideoDir;
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                File audioFile = new File(file1, "trim1" + ".mp4");
                outputPath = audioFile.getAbsolutePath();
                Log.e(logTag, "TrimVideo ==> start : " + (K4LVideoTrimmer.startTimeMs / 1000) + " end : " + (K4LVideoTrimmer.endTimeMs / 1000) + " total : " + ((K4LVideoTrimmer.endTimeMs - K4LVideoTrimmer.startTimeMs) / 1000));
                {
                    ffmpegArgs = new String[]{
                            "-ss", K4LVideoTrimmer.startTimeMs / 1000 + "",
                            "-y",
                            "-i", originalPath,
                            "-t", (K4LVideoTrimmer.endTimeMs - K4LVideoTrimmer.startTimeMs) / 1000 + "",
                            "-vcodec", "mpeg4",
                            "-ac", "2",
                            "-ar", "22050",
                            "-preset", "ultrafast",
                            outputPath
                    };
                }

                // When startTimeMs is 0 and endTimeMs equals duration, the trim arguments built
                // above are not run. trimAudio works on the original file instead, and duration
                // becomes the progress divisor.
                if (K4LVideoTrimmer.startTimeMs == 0 && K4LVideoTrimmer.endTimeMs == K4LVideoTrimmer.duration) {
                    // Not cancelable, so the user cannot dismiss it while the background work
                    // runs; only the tasks close it.
                    progressDialog = new Dialog(TrimVideoActivity.this);
                    progressDialog.setContentView(R.layout.layout_dialog_trim);
                    progressText = progressDialog.findViewById(R.id.txtProgress);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Loads a native ad into the lyNative container inside the progress dialog.
                    AdHelper.loadNativeAd(
                            TrimVideoActivity.this,
                            progressDialog.findViewById(R.id.lyNative),
                            true
                    );
                    Log.e(logTag, originalPath + "--without Trim");
                    // The full duration is passed only as the divisor that FfmpegTrimTask uses to
                    // turn FFmpeg's time into a percent.
                    trimAudio(originalPath, K4LVideoTrimmer.duration);

                } else {
                    int duration = K4LVideoTrimmer.duration;
                    Log.e(logTag, "executeCommand ==> originalVideoPath :: " + originalPath + " ==> TrimVideoPath :: " + outputPath);
                    progressDialog = new Dialog(TrimVideoActivity.this);
                    progressDialog.setContentView(R.layout.layout_dialog_trim);
                    progressText = progressDialog.findViewById(R.id.txtProgress);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    AdHelper.loadNativeAd(
                            TrimVideoActivity.this,
                            progressDialog.findViewById(R.id.lyNative),
                            true
                    );
                    // Here totalSec takes the end time in milliseconds rather than
                    // K4LVideoTrimmer.totalSec, so with endTimeMs 20900 it becomes 20900.
                    totalSec = K4LVideoTrimmer.endTimeMs;
                    Log.e(logTag, "executeCommand ==> duration ==> " + totalSec);
                    // ExtractAudioTask receives this screen, the untrimmed path and the full
                    // duration, and runs on its own thread.
                    new Thread(new ExtractAudioTask(TrimVideoActivity.this, originalPath, duration)).start();

                }
                // Returns so the fallback never reaches the ProgressActivity launch below.
                return;
            }
            // Only "v_cut" and "v_video_to_mp3" reach this point; ProgressActivity receives the
            // argument array, totalSec and the output path.
            Intent intent1 = new Intent(getApplicationContext(), ProgressActivity.class);
            intent1.putExtra("strings", ffmpegArgs);
            intent1.putExtra("totalSec", totalSec);
            intent1.putExtra("outputFile", outputPath);
            intent1.putExtra("userSelectedType", getIntent().getStringExtra("video_type"));
            startActivity(intent1);
            // This screen is finished right after the launch, so back from ProgressActivity does
            // not return here.
            finish();
        });

        backButton.setOnClickListener(view -> onBackPressed());
        // Process video path
        if (videoTrimmer != null && videoPath != null) {
            try {
                // MediaPlayer is created only to read the length and is released at once.
                MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(new File(videoPath)));
                if (mp != null) {
                    videoDuration = mp.getDuration() / 1000;
                    mp.release();
                }
                // The limit is the length in whole seconds plus 2, so a 30-second video gets a
                // maximum of 32.
                videoTrimmer.setMaxDuration(videoDuration + 2);
                videoTrimmer.setOnTrimVideoListener(this);
                videoTrimmer.setOnK4LVideoListener(this);
                // The duration here comes from Uri.fromFile above, while the trimmer receives the
                // path through Uri.parse.
                videoTrimmer.setVideoURI(Uri.parse(videoPath), videoDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Converts the whole input, with no "-ss" or "-t", to audioTrim.mp3 in trimAudioDir; because
     * of the fixed name and "-y", each run overwrites the last. FFmpeg runs on a new thread, and
     * totalDuration only scales progress.
     */
    public final void trimAudio(String paths, int totalDuration) {
        File file1 = MyApplication.trimAudioDir;
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File audioFile = new File(file1, "audioTrim" + ".mp3");
        String outputPath1 = audioFile.getAbsolutePath();
        String[] audioArgs = new String[]{
                "-y",
                "-i", paths,
                "-preset", "ultrafast",
                outputPath1};
        Log.e(logTag, "executeCommand2 ==> duration ==> " + totalDuration);
        Thread thread = new Thread(new FfmpegTrimTask(this, totalDuration, audioArgs, paths, outputPath1));
        thread.start();

    }

    @Override
    public void onTrimReady() {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Runs one FFmpeg command off the UI thread and keeps the activity, the progress divisor and
     * the input and output paths that are later passed to EffectsActivity.
     */
    private static class FfmpegTrimTask implements Runnable {
        private final TrimVideoActivity activity;
        private final int duration;
        private final String[] ffmpegArgs;
        private final String inputPath;
        private final String outputPath;

        public FfmpegTrimTask(TrimVideoActivity activity, int duration, String[] ffmpegArgs, String inputPath, String outputPath) {
            this.activity = activity;
            this.duration = duration;
            this.ffmpegArgs = ffmpegArgs;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
        }

        @Override
        public void run() {
            // Statistics are global in Config, so they are reset and a new callback is registered
            // before each run to keep an earlier run from feeding this progress.
            Config.resetStatistics();
            FfmpegTrimTask task = this;
            Config.enableStatisticsCallback(new FfmpegProgressListener(task));
            // FFmpeg.execute blocks this worker thread until the command ends, after which the
            // last return code decides success.
            FFmpeg.execute(ffmpegArgs);
            if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
                activity.runOnUiThread(new TrimCompleteRunnable(task));
            } else {
                // On any non-success code the dialog closes and the user stays on this screen
                // without navigation.
                activity.progressDialog.dismiss();
            }
        }

        private static class FfmpegProgressListener implements StatisticsCallback {
            private final FfmpegTrimTask trimTask;

            public FfmpegProgressListener(FfmpegTrimTask trimTask) {
                this.trimTask = trimTask;
            }

            @Override
            public void apply(Statistics statistics) {
                // Progress is FFmpeg's reported time times 100, divided by duration in integer
                // math: a time of 4500 with a duration of 9000 gives 50. A duration of 0 throws
                // ArithmeticException here.
                int percet = (statistics.getTime() * 100) / trimTask.duration;
                // Values of 100 and above are not shown, so completion appears only through
                // TrimCompleteRunnable closing the dialog.
                if (percet < 100) {
                    trimTask.activity.runOnUiThread(
                            new ProgressUpdateRunnable(this, percet)
                    );
                }
            }

            /**
             * Carries one percent value to the UI thread, because progressText is a view and the
             * callback runs off that thread.
             */
            private static class ProgressUpdateRunnable implements Runnable {
                private final FfmpegProgressListener listener;
                private final int percent;

                public ProgressUpdateRunnable(FfmpegProgressListener listener, int percent) {
                    this.listener = listener;
                    this.percent = percent;
                }

                @Override
                public void run() {

                    Log.e(listener.trimTask.activity.logTag, "executeCommand2 ==> pro ==> " + percent);
                    int prg;
                    if (listener.trimTask.activity.halfProgress) {
                        // Integer division happens before rounding, so an odd percent rounds down:
                        // 75 gives 37.
                        prg = Math.round(percent / 2);
                        Log.e(listener.trimTask.activity.logTag, "executeCommand2 ==> pro 1 ==> " + prg);
                        listener.trimTask.activity.progressText.setText("In Progress Please Wait..." + prg +"%");
                    }else {
                        prg = Math.round(percent / 1);
                        Log.e(listener.trimTask.activity.logTag, "executeCommand2 ==> pro 2 ==> " + prg);
                        listener.trimTask.activity.progressText.setText("In Progress Please Wait..." + prg +"%");
                    }

                }

            }
        }

        /**
         * Posted to the UI thread only after FFmpeg reports success; it closes the dialog and then
         * navigates, either at once or after the ad closes.
         */
        private static class TrimCompleteRunnable implements Runnable {
            private final FfmpegTrimTask trimTask;

            public TrimCompleteRunnable(FfmpegTrimTask trimTask) {
                this.trimTask = trimTask;
            }

            @Override
            public void run() {
                trimTask.activity.progressDialog.dismiss();
                // When this returns true, navigation happens only in TrimAdCallback.onAdClosed(); otherwise
                // it happens right here.
                if (AdHelper.showInterstitialAd(trimTask.activity.getApplicationContext(), true)) {
                    // This listener replaces any listener already set on the shared
                    // MyApplication.interstitialAd.
                    MyApplication.interstitialAd.setAdListener(
                            new TrimAdCallback(this)
                    );
                } else {
                    Activity activity = trimTask.activity;
                    Intent effectsIntent = new Intent(activity.getApplicationContext(), EffectsActivity.class)
                            .putExtra("trimvideo", trimTask.inputPath).putExtra("audioOutputPath", trimTask.outputPath);
                    activity.startActivity(effectsIntent);
                    // Finishing the picker and this screen keeps back from EffectsActivity from
                    // returning to either; it requires that VideoSelectNewActivity.currentActivity
                    // was set earlier in this flow.
                    VideoSelectNewActivity.currentActivity.finish();
                    TrimVideoActivity.currentActivity.finish();

                }
            }

            /**
             * onAdClosed() repeats the no-ad navigation, so both paths must pass the same "trimvideo" and
             * "audioOutputPath" extras.
             */
            private static class TrimAdCallback extends AdListener {
                private final TrimCompleteRunnable completeRunnable;

                public TrimAdCallback(TrimCompleteRunnable completeRunnable) {
                    this.completeRunnable = completeRunnable;
                }

                @Override
                public void onAdClosed() {
                    AdHelper.showInterstitialAd(completeRunnable.trimTask.activity.getApplicationContext(), false);
                    Activity activity = completeRunnable.trimTask.activity;
                    Intent effectsIntent = new Intent(activity.getApplicationContext(), EffectsActivity.class)
                            .putExtra("trimvideo", completeRunnable.trimTask.inputPath).putExtra("audioOutputPath", completeRunnable.trimTask.outputPath);
                    activity.startActivity(effectsIntent);
                    VideoSelectNewActivity.currentActivity.finish();
                    TrimVideoActivity.currentActivity.finish();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The trimmer is destroyed before the default back handling finishes the activity.
        videoTrimmer.destroy();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        videoTrimmer.destroy();
        super.onDestroy();
    }

    @Override
    public void onError(String message) {
        // Shows the trimmer's error text as a short toast.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("VideoView", "In on pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        doneButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
