/*
 * Final stage of the trim chain. It runs commandArgs, the stream-copy cut built by TrimAudioTask,
 * and shows progress on progressText. On success it opens EffectsActivity with the trimmed video
 * and audio paths and finishes the video select and trim screens. When an interstitial ad is
 * shown, that hand-off waits until the ad closes; otherwise it runs at once. On failure it logs
 * and dismisses the dialog.
 */
package app.ui.handlers;

import android.content.Intent;
import android.util.Log;

import app.ads.AdHelper;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdListener;

import com.arthenica.mobileffmpeg.Config;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

public class TrimVideoTask implements Runnable {
    public final TrimVideoActivity activity;
    public final int duration;
    public final String[] commandArgs;
    /**
     * Sent as the trimvideo extra. In the shown chain it is the activity's outputPath, passed on
     * by TrimAudioTask.
     */
    public final String trimVideoPath;
    /**
     * Sent as the audioOutputPath extra. In the shown chain it is the path of the cut
     * audioTrim11.mp3.
     */
    public final String outputPath;

    public TrimVideoTask(TrimVideoActivity activity, int duration, String[] commandArgs, String trimVideoPath, String outputPath) {
        this.activity = activity;
        this.duration = duration;
        this.commandArgs = commandArgs;
        this.trimVideoPath = trimVideoPath;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        Config.resetStatistics();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // duration is the cut length in ms (end minus start), so a time of 3000 over 6000
                // shows 50%. It must be non-zero, so start and end cannot be equal.
                int pro = (statistics.getTime() * 100) / duration;
                if (pro < 100) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(activity.logTag, "executeTrimAudio ==> pro ==> " + pro);
                            activity.progressText.setText("In Progress Please Wait..." + pro + "%");
                        }
                    });
                }
            }
        });

        FFmpeg.execute(commandArgs);

        // a return code of 0 means the command succeeded
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A true result defers the hand-off to onAdClosed; a false one runs it
                    // immediately in the else branch.
                    if (AdHelper.showInterstitialAd(TrimVideoActivity.currentActivity, true)) {

                        // The listener is set on the shared application ad and replaces any
                        // earlier listener on it.
                        MyApplication.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                AdHelper.showInterstitialAd(TrimVideoActivity.currentActivity, false);

                                if (activity.progressDialog != null)
                                    activity.progressDialog.dismiss();

                                // The intent is built with the application context, but
                                // startActivity is called on the activity, so no new-task flag is
                                // needed.
                                Intent intent = new Intent(activity.getApplicationContext(), EffectsActivity.class)
                                        .putExtra("trimvideo", trimVideoPath)
                                        .putExtra("audioOutputPath", outputPath);

                                activity.startActivity(intent);

                                // Both screens are finished through their static currentActivity
                                // references after EffectsActivity starts, so back does not return
                                // to trimming. The null checks skip screens that are already gone.
                                if (VideoSelectNewActivity.currentActivity != null)
                                    VideoSelectNewActivity.currentActivity.finish();

                                if (TrimVideoActivity.currentActivity != null)
                                    TrimVideoActivity.currentActivity.finish();
                            }
                        });

                    } else {
                        // The same hand-off as onAdClosed, run at once when no ad is shown.
                        if (activity.progressDialog != null)
                            activity.progressDialog.dismiss();

                        Intent intent = new Intent(activity.getApplicationContext(), EffectsActivity.class)
                                .putExtra("trimvideo", trimVideoPath)
                                .putExtra("audioOutputPath", outputPath);

                        activity.startActivity(intent);

                        if (VideoSelectNewActivity.currentActivity != null)
                            VideoSelectNewActivity.currentActivity.finish();

                        if (TrimVideoActivity.currentActivity != null)
                            TrimVideoActivity.currentActivity.finish();
                    }
                }
            });
        } else {
            // A non-zero return code ends the chain with no screen change.
            Log.e(activity.logTag, "executeTrimAudio else --");
            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();
        }
    }
}
