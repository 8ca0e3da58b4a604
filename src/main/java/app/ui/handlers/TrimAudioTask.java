/*
 * Second stage of the trim chain. It runs commandArgs (from ExtractAudioTask, converting the
 * video's audio to mp3) and shows progress on progressText. It then builds a stream-copy cut of
 * that mp3 between K4LVideoTrimmer's static start and end times and starts TrimVideoTask on a new
 * thread to run it. On a non-zero return code it dismisses the progress dialog, if there is one.
 */
package app.ui.handlers;

import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import com.arthenica.mobileffmpeg.Config;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

import java.io.File;

public class TrimAudioTask implements Runnable {
    public final TrimVideoActivity activity;
    public final int duration;
    public final String[] commandArgs;
    public final String inputPath;
    public final String outputPath;

    public TrimAudioTask(TrimVideoActivity activity, int duration, String[] commandArgs, String inputPath, String outputPath) {
        this.activity = activity;
        this.duration = duration;
        this.commandArgs = commandArgs;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        Config.resetStatistics();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // Unlike ExtractAudioTask, the percent is not halved: a time of 45 with duration
                // 90 shows 50%. duration must be non-zero.
                int pro = (statistics.getTime() * 100) / duration;
                if (pro < 100) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(activity.logTag, "extractAudioFromVideo ==> pro ==> " + pro);
                            activity.progressText.setText("In Progress Please Wait..." + pro + "%");
                        }
                    });
                }
            }
        });

        FFmpeg.execute(commandArgs);
        // Read straight after execute so the code belongs to this command.
        int rc = Config.getLastReturnCode();

        Log.e("sadashdaksksad", "=== " + K4LVideoTrimmer.endTimeMs);

        // a return code of 0 means the command succeeded
        if (rc == 0) {

            if (!MyApplication.tempAudioDir.exists()) {
                MyApplication.tempAudioDir.mkdirs();
            }

            String outputFileAudio = new File(MyApplication.tempAudioDir, "audioTrim11.mp3").getAbsolutePath();

            // -ss and -to are whole seconds from the ms bounds, so start 2500 and end 10900 give 2
            // and 10 and the sub-second parts are dropped. -c copy cuts without re-encoding, and
            // -y overwrites audioTrim11.mp3.
            String[] ffmpegArgs = {"-y", "-i", inputPath, "-ss", "" + (K4LVideoTrimmer.startTimeMs / 1000), "-to", "" + (K4LVideoTrimmer.endTimeMs / 1000), "-c", "copy", outputFileAudio};

            Log.e(activity.logTag, "extractAudioFromVideo ==> audioDuration : " + (K4LVideoTrimmer.endTimeMs - K4LVideoTrimmer.startTimeMs) / 1000);

            Log.e(activity.logTag, "executeTrimAudio ==> " + outputFileAudio + " ==> " + outputPath + " ==> " + ((K4LVideoTrimmer.endTimeMs - K4LVideoTrimmer.startTimeMs) / 1000));

            // The duration is in ms, as the progress time it divides. The trimmed audio is passed
            // as TrimVideoTask's outputPath and this task's outputPath as its trimVideoPath.
            Thread thread = new Thread(new TrimVideoTask(activity, K4LVideoTrimmer.endTimeMs - K4LVideoTrimmer.startTimeMs, ffmpegArgs, outputPath, outputFileAudio));
            // This thread returns without waiting for the next stage.
            thread.start();

        } else {
            // Failure ends the chain here, leaving only the dialog to close.
            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();
        }
    }
}
