/*
 * Runs one FFmpeg command to completion on the calling thread and turns the result into UI
 * changes. A statistics callback converts elapsed time into the third progress bar and the last
 * stage of the percent text. After a zero return code, the processing screen moves on to a share
 * screen picked by type, then finishes itself and the video-selection activity. Statistics and the
 * last return code live in FFmpeg's global Config, and the interstitial ad and the selection
 * activity are shared statics, so other users of them see the same values.
 */
package app.voice.effects;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdListener;

import app.ads.AdHelper;

import com.arthenica.mobileffmpeg.Config;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.ProcessVoiceChanger;

/**
 * The Class FFmpegTask.
 */
public class FFmpegTask implements Runnable {
    /**
     * The duration.
     */
    public final int duration;

    /**
     * The activity.
     */
    public final ProcessVoiceChanger activity;

    /**
     * The command.
     */
    public final String[] command;

    /**
     * The context.
     */
    public final Context context;

    /**
     * The type.
     */
    public final String type;

    /**
     * The output path.
     */
    public final String outputPath;


    /**
     * Instantiates a new FFmpeg task.
     *
     * @param changer        the activity
     * @param duration       the duration
     * @param complexCommand the command
     * @param context        the context
     * @param type           the type
     * @param ouputPath      the output path
     */
    public FFmpegTask(ProcessVoiceChanger changer, int duration, String[] complexCommand, Context context, String type, String ouputPath) {
        // The parameters are only stored: duration becomes the divisor for progress, type chooses
        // the destination screen, and ouputPath is handed to that screen as the file to share.
        this.activity = changer;
        this.duration = duration;
        this.command = complexCommand;
        this.context = context;
        this.type = type;
        this.outputPath = ouputPath;
    }

    @Override
    public void run() {

        // Clears statistics left by any earlier run before the callback is registered, so progress
        // starts from this command's own time.
        Config.resetStatistics();
        Config.enableStatisticsCallback(new StatisticsCallback() {

            // Called with each statistics update; duration must be nonzero, since the division
            // below throws ArithmeticException for zero.
            @Override
            public void apply(final Statistics statistics) {

                // pro is 100 times statistics.getTime() divided by duration in integer arithmetic; values
                // of 100 and above are not shown, so the bar reaches 100 only on success.
                final int pro = statistics.getTime() * 100 / duration;
                Log.e(activity.logTag, "executeCommand ==> pro ==> " + pro);
                if (pro < 100) {
                    activity.runOnUiThread(() -> {

                        activity.thirdProgressBar.setProgress(pro);
                        // Maps pro 0–99 onto 67–100, with integer division done before Math.round:
                        // at time 3000 and duration 6000, pro is 50, 50/3 is 16 and the text reads
                        // 83 %.
                        int percent = 67 + Math.round(pro / 3);
                        activity.waitText.setText(percent + " %");
                    });
                }
            }
        });

        // FFmpeg.execute blocks until the command ends and leaves its code in Config, so run must
        // not be called on the UI thread; VideoExportTask starts it on a new Thread.
        FFmpeg.execute(this.command);

        // The screen advances only when Config.getLastReturnCode() is 0 after the command; otherwise this task
        // leaves the UI as it is.
        if (Config.getLastReturnCode() == Config.RETURN_CODE_SUCCESS) {
            // Views may only change and activities only start from the UI thread, so the whole
            // hand-off is posted there.
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    FFmpegTask.this.activity.thirdProgressBar.setProgress(100);

                    // When this returns true, navigation waits in the ad-closed callback handed to
                    // MyApplication.interstitialAd; otherwise it runs at once. Both branches
                    // choose the destination the same way.
                    if (AdHelper.showInterstitialAd(FFmpegTask.this.context, true)) {
                        // setAdListener replaces any listener already on the shared interstitial
                        // ad, so this onAdClosed is the one that runs when the ad shown above is
                        // dismissed.
                        MyApplication.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                AdHelper.showInterstitialAd(FFmpegTask.this.context, false);
                                // Types are compared ignoring case: "v_cut" and "v_video_voice" go
                                // to the video share screen, "v_video_to_mp3" goes to the audio
                                // share screen, and any other type leaves the screen where it is.
                                if (FFmpegTask.this.type.equalsIgnoreCase("v_cut")) {
                                    Intent intent = new Intent(FFmpegTask.this.context, ShareVideoActivity.class);
                                    intent.putExtra("isBack", false);
                                    intent.putExtra("filepath", FFmpegTask.this.outputPath);
                                    FFmpegTask.this.activity.startActivity(intent);
                                    // The share screen is started before this activity and the
                                    // selection screen are finished, so neither stays on the back
                                    // stack behind it.
                                    FFmpegTask.this.activity.finish();

                                    VideoSelectNewActivity.currentActivity.finish();
                                } else if (FFmpegTask.this.type.equalsIgnoreCase("v_video_voice")) {
                                    Intent intent = new Intent(FFmpegTask.this.context, ShareVideoActivity.class);
                                    intent.putExtra("isBack", false);
                                    intent.putExtra("filepath", FFmpegTask.this.outputPath);
                                    FFmpegTask.this.activity.startActivity(intent);
                                    FFmpegTask.this.activity.finish();

                                    // When no selection activity is recorded, the posted Runnable
                                    // returns here, after the share screen has already started and
                                    // this activity is finished.
                                    if(VideoSelectNewActivity.currentActivity == null) {
                                        return;
                                    }
                                    VideoSelectNewActivity.currentActivity.finish();
                                } else if (FFmpegTask.this.type.equalsIgnoreCase("v_video_to_mp3")) {
                                    Intent intent = new Intent(FFmpegTask.this.context, ShareAudioActivity.class);
                                    intent.putExtra("filepath", FFmpegTask.this.outputPath);
                                    // For audio, outputPath fills both filepath and fileName, and
                                    // finish is passed as the string "false", not as a boolean.
                                    intent.putExtra("fileName", FFmpegTask.this.outputPath);
                                    intent.putExtra("finish", "false");
                                    FFmpegTask.this.activity.startActivity(intent);
                                    FFmpegTask.this.activity.finish();
                                    VideoSelectNewActivity.currentActivity.finish();
                                }
                            }
                        });
                    } else {
                        // This copy of the dispatch runs at once; any change to destinations or
                        // extras here has to be repeated in the onAdClosed copy.
                        if (FFmpegTask.this.type.equalsIgnoreCase("v_cut")) {
                            Intent intent = new Intent(FFmpegTask.this.context, ShareVideoActivity.class);
                            intent.putExtra("isBack", false);
                            intent.putExtra("filepath", FFmpegTask.this.outputPath);
                            FFmpegTask.this.activity.startActivity(intent);
                            FFmpegTask.this.activity.finish();

                            VideoSelectNewActivity.currentActivity.finish();
                        } else if (FFmpegTask.this.type.equalsIgnoreCase("v_video_voice")) {
                            Intent intent = new Intent(FFmpegTask.this.context, ShareVideoActivity.class);
                            intent.putExtra("isBack", false);
                            intent.putExtra("filepath", FFmpegTask.this.outputPath);
                            FFmpegTask.this.activity.startActivity(intent);
                            FFmpegTask.this.activity.finish();

                            if(VideoSelectNewActivity.currentActivity == null) {
                                return;
                            }

                            VideoSelectNewActivity.currentActivity.finish();
                        } else if (FFmpegTask.this.type.equalsIgnoreCase("v_video_to_mp3")) {
                            Intent intent = new Intent(FFmpegTask.this.context, ShareAudioActivity.class);
                            intent.putExtra("filepath", FFmpegTask.this.outputPath);
                            intent.putExtra("fileName", FFmpegTask.this.outputPath);
                            intent.putExtra("finish", "false");
                            FFmpegTask.this.activity.startActivity(intent);
                            FFmpegTask.this.activity.finish();
                            VideoSelectNewActivity.currentActivity.finish();
                        }
                    }
                }
            });
        }
    }
}
