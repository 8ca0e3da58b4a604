/*
 * Runs an FFmpeg command, reports its progress to a ProgressActivity, and on success hands the
 * output file to a share screen. run resets FFmpeg statistics, installs a callback that turns
 * elapsed media time into a percentage, then blocks in FFmpeg.execute. After it returns, a success
 * code posts UI work that either waits for the interstitial ad to close or navigates at once. Both
 * paths pick the target from the userSelectedType intent extra and finish the progress screen
 * together with earlier screens held in static fields.
 */
package app.ui.handlers;

import android.content.Intent;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdListener;
import app.ads.AdHelper;

import com.arthenica.mobileffmpeg.Config;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ProgressActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;

/**
 * Runs commandArgs through FFmpeg.execute, shows progress from the statistics callback, then moves
 * to the share screen for the selected type.
 */
public class FfmpegRunnable implements Runnable {
    /**
     * Passed unchanged to FFmpeg.execute; run never inspects them.
     */
    public final String[] commandArgs;
    /**
     * Supplies totalSeconds, tag, progressBar, waitText, context, outputFile and the launching
     * intent; some of these are read from the statistics callback as well as from the UI thread.
     */
    public final ProgressActivity activity;

    public FfmpegRunnable(ProgressActivity activity, String[] commandArgs) {
        this.activity = activity;
        this.commandArgs = commandArgs;
    }

    @Override
    public void run() {
        // Clears statistics left from an earlier command, so the first progress value belongs to
        // this run.
        Config.resetStatistics();
        // A new callback replaces any earlier one in Config, so only the latest runnable's
        // activity gets progress.
        Config.enableStatisticsCallback(new StatisticsCallback() {

            @Override
            public void apply(Statistics statistics) {
                float time = statistics.getTime();
                // Progress is time as a percentage of totalSeconds; time = 30 with totalSeconds = 120
                // gives 25. totalSeconds must not be zero.
                int pro = (int) ((time * 100.0f) / activity.totalSeconds);

                Log.e(activity.tag, "executeCommand ==> pro ==> " + pro);

                // Values of 100 or more are dropped, so the bar and text stop below 100 even if
                // the last statistic overshoots the total.
                if (pro < 100) {
                    // View changes are posted to the UI thread, since they must happen there and
                    // the statistics callback may arrive on another thread.
                    activity.runOnUiThread(() -> {
                        activity.progressBar.setProgress(pro);
                        activity.waitText.setText(pro + " %");
                    });
                }
            }
        });


        // Blocks until FFmpeg finishes; the statistics callback fires while it runs, and the
        // return code is read from Config afterwards.
        FFmpeg.execute(commandArgs);
        // Navigation happens only when Config.getLastReturnCode() is 0; any other value leaves the progress screen
        // showing.
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When this returns true, navigation waits for the interstitialAd callback;
                    // otherwise it runs at once.
                    boolean loaded = AdHelper.showInterstitialAd(activity.context, true);
                    if (loaded) {
                        // setAdListener replaces any listener already on the shared
                        // MyApplication.interstitialAd, so only this one reacts to the close.
                        MyApplication.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                AdHelper.showInterstitialAd(activity.context, false);
                                // userSelectedType is compared case-insensitively with three
                                // values; for any other value no screen is started and the
                                // progress screen stays open. The extra must be present, because
                                // getStringExtra returns null when it is absent and
                                // equalsIgnoreCase is then called on that result.
                                if (activity.getIntent().getStringExtra("userSelectedType").equalsIgnoreCase("v_cut")) {
                                    Intent intent = new Intent(activity.context, ShareVideoActivity.class);
                                    intent.putExtra("isBack", false);
                                    // outputFile is read when the ad closes, not when the command
                                    // finished.
                                    intent.putExtra("filepath", activity.outputFile);
                                    activity.startActivity(intent);
                                    // The progress screen is finished right after the share screen
                                    // starts, so Back from sharing does not return to it.
                                    activity.finish();
                                    // VideoSelectNewActivity.currentActivity must still be set here,
                                    // since it is finished along with this screen.
                                    VideoSelectNewActivity.currentActivity.finish();

                                } else if (activity.getIntent().getStringExtra("userSelectedType").equalsIgnoreCase("v_video_voice")) {
                                    Intent intent = new Intent(activity.context, ShareVideoActivity.class);
                                    intent.putExtra("isBack", false);
                                    intent.putExtra("filepath", activity.outputFile);
                                    activity.startActivity(intent);
                                    activity.finish();
                                    // Unlike the v_cut and v_video_to_mp3 cases, this one checks
                                    // currentActivity for null before finishing it.
                                    if (VideoSelectNewActivity.currentActivity != null)
                                        VideoSelectNewActivity.currentActivity.finish();
                                    // The voice flow also closes TorvoDexActivity, so its
                                    // instance must still be set.
                                    TorvoDexActivity.instance.finish();

                                } else if (activity.getIntent().getStringExtra("userSelectedType").equalsIgnoreCase("v_video_to_mp3")) {
                                    // The audio case puts outputFile under both filepath and
                                    // fileName, and passes finish as the string "false" rather
                                    // than a boolean.
                                    Intent intent = new Intent(activity.context, ShareAudioActivity.class);
                                    intent.putExtra("filepath", activity.outputFile);
                                    intent.putExtra("fileName", activity.outputFile);
                                    intent.putExtra("finish", "false");
                                    activity.startActivity(intent);
                                    activity.finish();
                                    VideoSelectNewActivity.currentActivity.finish();
                                }
                            }
                        });
                    } else {
                        // No ad was shown, so the same three cases run at once on the UI thread,
                        // with the same extras and the same screens finished.
                        if (activity.getIntent().getStringExtra("userSelectedType").equalsIgnoreCase("v_cut")) {
                            Intent intent = new Intent(activity.context, ShareVideoActivity.class);
                            intent.putExtra("isBack", false);
                            intent.putExtra("filepath", activity.outputFile);
                            activity.startActivity(intent);
                            activity.finish();
                            VideoSelectNewActivity.currentActivity.finish();

                        } else if (activity.getIntent().getStringExtra("userSelectedType").equalsIgnoreCase("v_video_voice")) {
                            Intent intent = new Intent(activity.context, ShareVideoActivity.class);
                            intent.putExtra("isBack", false);
                            intent.putExtra("filepath", activity.outputFile);
                            activity.startActivity(intent);
                            activity.finish();
                            if (VideoSelectNewActivity.currentActivity != null)
                                VideoSelectNewActivity.currentActivity.finish();
                            TorvoDexActivity.instance.finish();

                        } else if (activity.getIntent().getStringExtra("userSelectedType").equalsIgnoreCase("v_video_to_mp3")) {
                            Intent intent = new Intent(activity.context, ShareAudioActivity.class);
                            intent.putExtra("filepath", activity.outputFile);
                            intent.putExtra("fileName", activity.outputFile);
                            intent.putExtra("finish", "false");
                            activity.startActivity(intent);
                            activity.finish();
                            VideoSelectNewActivity.currentActivity.finish();
                        }
                    }
                }
            });
        }
    }
}
