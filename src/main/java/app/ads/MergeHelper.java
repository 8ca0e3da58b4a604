/*
 * Builds an FFmpeg command that copies the video stream of one file and the audio of another into
 * an output file cut to a given length. The command then runs on a new thread through
 * FfmpegRunnable. Each task's constructor stores its activity in the static activity field, which
 * FfmpegRunnable uses for every UI update. So the most recently constructed task decides where
 * results go.
 */
package app.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

public class MergeHelper {

    /**
     * Overwritten by every MergeTask constructor.
     */
    public static Activity activity;

    public static class MergeTask extends AsyncTask<Void, Void, Boolean> {
        public String label;
        public String inputPath;
        public int counter;
        public int flags;
        public int durationSeconds;
        public String outputPath;

        public String audioPath;

        @Override
        public Boolean doInBackground(Void... voidArr) {
            Log.e("UpdateAudioVideo ", "in Background");
            Log.e("InputsV-->", this.inputPath);
            Log.e("AudioP-->", this.audioPath);
            Log.e("OutputV-->", this.outputPath);
            // -c:v copy keeps the video without re-encoding. The two -map options take the first
            // video stream of input 0 and the first audio stream of input 1. -t cuts the output to
            // durationSeconds, and -y overwrites an existing output file.
            String[] args = {"-y", "-i", this.inputPath, "-i", this.audioPath, "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-t", String.valueOf(this.durationSeconds), "-preset", "ultrafast", this.outputPath};

            Log.e("c.g.a.a.a.e.g", "execFFmpegBinary ==> duration ==> " + this.durationSeconds);
            new Thread(new FfmpegRunnable(this, this.durationSeconds, args)).start();
            return true;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("UpdateAudioVideo ", "in Pre");
        }

        /**
         * inputPath, audioPath and outputPath must be non-null, because doInBackground logs each
         * one and Log rejects a null message.
         */
        public MergeTask(String inputPath, int durationSeconds, String outputPath, String audioPath, Activity activity) {
            this.inputPath = inputPath;
            this.durationSeconds = durationSeconds;
            this.outputPath = outputPath;
            this.audioPath = audioPath;
            MergeHelper.activity = activity;
        }
    }
}
