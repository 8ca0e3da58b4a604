/*
 * Runs one FFmpeg command on whatever thread calls run, mapping FFmpeg's statistics onto the last
 * third of the progress bar, from 67 to 100 percent. After success it empties the temporary folder
 * and offers an interstitial. It then opens ShareVideoActivity with the output path and finishes
 * the three screens that led here. All UI work goes through MergeHelper.activity, which must be an
 * AudioProgressActivity. The static views and instances on AudioProgressActivity,
 * TrimAudioActivity and VideoSelectNewActivity must already be set.
 */
package app.ads;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdListener;
import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioProgressActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;

import java.io.File;

/**
 * Runs an FFmpeg command on a worker thread and reports progress to AudioProgressActivity. On
 * success it opens ShareVideoActivity; on failure it says so and closes the progress screen.
 */
public class FfmpegRunnable implements Runnable {
        /**
         * The full FFmpeg argument list, passed to FFmpeg.execute unchanged.
         */
        public final String[] args;
        /**
         * The expected output length in seconds, used as the denominator for progress.
         */
        public final int duration;
        /**
         * Supplies the outputPath handed to ShareVideoActivity.
         */
        public final MergeHelper.MergeTask task;

        @Override
        public void run() {



            // Clearing earlier statistics keeps the new run from starting out with times left over
            // from a previous command.
            Config.resetStatistics();
            Config.enableStatisticsCallback(new StatisticsCallback() {
                @Override
                public void apply(final Statistics ffmpegStatistics) {
                    // duration is in seconds and must be positive. For example, with duration 10,
                    // time = 5000 gives 50.
                    final int progress = ffmpegStatistics.getTime() * 100 / (duration * 1000);
                    // Reports at or above 100 are dropped; the final 100 is set on success
                    // instead.
                    if (progress < 100) {
                        MergeHelper.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Maps 0 to 99 onto 67 to 100. progress / 3 is integer division,
                                // so 50 gives 16 + 67 = 83, and 99 gives 33 + 67 = 100.
                                int percent = Math.round((progress / 3) + 67);
                                Log.e("g", "execFFmpegBinary ==> pro ==> " + percent);
                                AudioProgressActivity.progressText.setText(percent + "%");
                                AudioProgressActivity.progressBar.setProgress(percent);
                            }
                        });
                    }
                }
            });

            // Blocks this thread until FFmpeg finishes, while the statistics callback fires along
            // the way.
            FFmpeg.execute(this.args);


            // The return code comes from the library's record of its most recent run.
            if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {



                MergeHelper.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            AudioProgressActivity.progressBar.setProgress(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every plain file directly inside the temp folder is deleted. Subfolders
                        // that still hold files stay, because delete fails on them.
                        File dir = MyApplication.tempDir;
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            for (int i = 0; i < children.length; i++) {
                                new File(dir, children[i]).delete();
                            }
                        }

                        // This Handler is created inside runOnUiThread, so the delayed work also
                        // runs on the main thread, 100 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("TAG_ddd", "Done" + task.outputPath);


                                // When an ad is shown, navigation waits until the ad closes;
                                // otherwise it happens at once. Both paths start
                                // ShareVideoActivity with the same extras and finish the same
                                // three screens.
                                if (AdHelper.showInterstitialAd(MergeHelper.activity, true)) {
                                    // The listener is in place before the ad appears, because on
                                    // the Activity path the show happens 800 ms later. It replaces
                                    // any listener set earlier on the shared interstitial.
                                    MyApplication.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            // Calling with false starts loading the next
                                            // interstitial without showing it.
                                            AdHelper.showInterstitialAd(MergeHelper.activity, false);
                                            Intent startActivity = new Intent(MergeHelper.activity, ShareVideoActivity.class);
                                            startActivity.putExtra("filepath", task.outputPath);
                                            startActivity.putExtra("isBack", false);
                                            MergeHelper.activity.startActivity(startActivity);
                                            AudioProgressActivity.instance.finish();
                                            TrimAudioActivity.instance.finish();
                                            VideoSelectNewActivity.currentActivity.finish();
                                        }
                                    });

                                } else {


                                    Intent intent = new Intent(MergeHelper.activity, ShareVideoActivity.class);
                                    intent.putExtra("filepath", task.outputPath);
                                    intent.putExtra("isBack", false);
                                    MergeHelper.activity.startActivity(intent);
                                    AudioProgressActivity.instance.finish();
                                    TrimAudioActivity.instance.finish();
                                    VideoSelectNewActivity.currentActivity.finish();
                                }

                            }
                        }, 100);
                    }
                });
            } else {
                ((AudioProgressActivity) MergeHelper.activity).stepFailed();
            }
        }

        /**
         * Only stores its inputs; nothing runs until run is called.
         */
        public FfmpegRunnable(MergeHelper.MergeTask task, int duration, String[] args) {
            this.task = task;
            this.duration = duration;
            this.args = args;
        }
    }
