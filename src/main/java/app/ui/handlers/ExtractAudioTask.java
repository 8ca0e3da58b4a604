/*
 * Runs the activity's ffmpegArgs through FFmpeg and shows progress on progressText from the
 * statistics callback. On success, and only for the v_video_voice type, it starts TrimAudioTask on
 * a new thread to convert inputPath to audioTrim.mp3 in the temp audio dir. On failure it
 * dismisses the progress dialog. FFmpeg.execute blocks the calling thread, so run() belongs off
 * the UI thread, and all UI work is posted with runOnUiThread.
 */
package app.ui.handlers;

import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import com.arthenica.mobileffmpeg.Config;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;

import java.io.File;

public class ExtractAudioTask implements Runnable {
    public final TrimVideoActivity activity;
    public final String inputPath;
    public final int duration;

    public ExtractAudioTask(TrimVideoActivity activity, String inputPath, int duration) {
        this.activity = activity;
        this.inputPath = inputPath;
        this.duration = duration;
    }

    @Override
    public void run() {
        Config.resetStatistics();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // Integer percent of statistics time over activity.totalSec: a time of 30 with
                // totalSec 60 gives 50. totalSec must be non-zero.
                int pro = (statistics.getTime() * 100) / activity.totalSec;
                // Values of 100 or more are not posted, so this step never shows a full figure.
                if (pro < 100) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shown figure is halved, so pro 50 shows 25 and this step stays
                            // below 50%. pro / 2 is already integer division, so Math.round leaves
                            // it unchanged.
                            int round = Math.round(pro / 2);
                            Log.e(activity.logTag, "executeCommand ==> pro ==> " + round);
                            activity.progressText.setText("In Progress Please Wait..." + round + "%");
                        }
                    });
                }
            }
        });

        FFmpeg.execute(activity.ffmpegArgs);

        // a return code of 0 means the command succeeded
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(activity.logTag, "executeCommand ==> " + activity.outputPath + "--with Trim");

                    // For any other videoType the success path does nothing more here.
                    if (activity.videoType.equalsIgnoreCase("v_video_voice")) {

                        if (!MyApplication.tempAudioDir.exists()) {
                            MyApplication.tempAudioDir.mkdirs();
                        }

                        String outputFileAudio = new File(MyApplication.tempAudioDir, "audioTrim.mp3").getAbsolutePath();

                        // Converts the whole input to mp3, not the trimmed output; -y overwrites
                        // an earlier audioTrim.mp3.
                        String[] cmd = {"-y", "-i", inputPath, "-preset", "ultrafast", outputFileAudio};

                        String outputFileAbsolutePath = activity.outputPath;

                        Log.e(activity.logTag, "extractAudioFromVideo ==> outputFileAudio : " + outputFileAudio +
                                " ==> outputFileAbsolutePath : " + outputFileAbsolutePath +
                                " ==> duration : " + duration);

                        // The extracted audio path becomes TrimAudioTask's inputPath and the
                        // activity's outputPath becomes its outputPath. duration is passed on as
                        // the divisor for its progress.
                        Thread thread = new Thread(new TrimAudioTask(activity, duration, cmd, outputFileAudio, outputFileAbsolutePath));
                        thread.start();

                    }
                }
            });
        } else {
            activity.progressDialog.dismiss();
        }
    }
}
