/*
 * Runs commandArgs through FFmpeg. On success it builds a timestamped .mp4 name in the video save
 * dir, reads the durations of mergedFile and outputFile, and starts a MergeHelper.MergeTask that
 * writes finalFile from them. On failure it calls activity.stepFailed(). The statistics callback
 * is registered empty, so no progress is shown during the command. The UI-thread work is posted
 * through the static AudioProgressActivity.instance rather than the activity field.
 */
package app.ui.handlers;

import android.media.MediaPlayer;
import android.net.Uri;

import app.ads.MergeHelper;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import com.arthenica.mobileffmpeg.Config;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioProgressActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;

public class SaveVideoTask implements Runnable {
    public final AudioProgressActivity activity;
    public final String[] commandArgs;

    public SaveVideoTask(AudioProgressActivity activity, String[] commandArgs) {
        this.activity = activity;
        this.commandArgs = commandArgs;
    }

    @Override
    public void run() {
        Config.resetStatistics();

        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
            }
        });

        FFmpeg.execute(commandArgs);

        // a return code of 0 means the command succeeded
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            AudioProgressActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The underscore-separated pattern keeps the name free of spaces and colons
                    // and sorts by time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    // java.sql.Time extends Date, and the formatter uses its full millis value, so
                    // the date appears in the name as well as the time.
                    Time now = new Time(System.currentTimeMillis());

                    File file = MyApplication.videoSaveDir;
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // activity.activity supplies the context for this string resource and for both
                    // MediaPlayer.create calls.
                    String fileName = activity.activity.getString(R.string.f_video_save) + "_" + simpleDateFormat.format(now) + ".mp4";

                    File finalFile = new File(file, fileName);

                    int finalVidTime = 0;
                    // MediaPlayer reports ms, which is truncated to whole seconds: 12900 becomes
                    // 12. If create returns null, the value stays 0.
                    MediaPlayer mediaPlayer = MediaPlayer.create(activity.activity, Uri.fromFile(activity.mergedFile));
                    if (mediaPlayer != null) {
                        finalVidTime = mediaPlayer.getDuration() / 1000;
                        mediaPlayer.release();
                    }

                    int tranVidTime = 0;
                    mediaPlayer = MediaPlayer.create(activity.activity, Uri.fromFile(activity.outputFile));
                    if (mediaPlayer != null) {
                        tranVidTime = mediaPlayer.getDuration() / 1000;
                        mediaPlayer.release();
                    }

                    if (tranVidTime < finalVidTime) {
                        // MergeTask gets the outputFile path, its length in seconds, the
                        // destination path and the mergedFile path.
                        new MergeHelper.MergeTask(activity.outputFile.getAbsolutePath(), tranVidTime, finalFile.getAbsolutePath(), activity.mergedFile.getAbsolutePath(), activity.activity).execute();
                    } else {
                        new MergeHelper.MergeTask(activity.outputFile.getAbsolutePath(), tranVidTime, finalFile.getAbsolutePath(), activity.mergedFile.getAbsolutePath(), activity.activity).execute();
                    }
                }
            });
        } else {
            activity.stepFailed();
        }
    }
}
