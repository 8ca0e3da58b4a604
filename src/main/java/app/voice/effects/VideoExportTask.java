/*
 * Prepares and starts the final mux of the trimmed video with the processed audio. It fills the
 * second bar, builds a timestamped .mp4 path in the video folder and reads the trimmed video's
 * duration. It then hands an FFmpeg argument list to an FFmpegTask of type v_video_voice on a new
 * thread, and success there opens the video share screen.
 */
package app.voice.effects;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import app.ads.AppUtils;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.ProcessVoiceChanger;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;

public class VideoExportTask implements Runnable {
    /**
     * The activity.
     */
    public final ProcessVoiceChanger activity;

    /**
     * inputFile is the audioFile argument and becomes FFmpeg's second input; outputFile is the
     * videoFile argument and is deleted once the export thread starts.
     */
    public final File inputFile;
    public final File outputFile;

    public VideoExportTask(ProcessVoiceChanger activity, File audioFile, File videoFile) {
        this.activity = activity;
        inputFile = audioFile;
        this.outputFile = videoFile;
    }

    @Override
    public void run() {
        try {
            // This touches a view directly, so run belongs on the UI thread; the blocking FFmpeg
            // work goes to its own thread below.
            this.activity.secondProgressBar.setProgress(100);
            Context context = ProcessVoiceChanger.activity;

            Log.e(this.activity.logTag, inputFile.getPath() + " ==> " + this.activity.trimVideoPath);

            final File dir = MyApplication.videoDir;

            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Names look like <f_video_save>_yyyy_MM_dd_HH_mm_ss.mp4, so two exports in the same
            // second share one name, and -y lets FFmpeg overwrite it.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Time time = new Time(System.currentTimeMillis());
            String fileName = context.getString(R.string.f_video_save) + "_" + simpleDateFormat.format(time) + ".mp4";

            File finalVideoFile = new File(dir, fileName);
            String finalVideoPath = finalVideoFile.getAbsolutePath();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this.activity.trimVideoPath);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever reports duration as milliseconds in text; a missing value makes
            // parseLong throw, and the catch below passes that on.
            long duration = Long.parseLong(durationText);
            retriever.release();
            String timeDURATION = AppUtils.formatDuration(duration);
            // -c:v copy keeps the video stream without re-encoding, the two maps take the first
            // video stream of the trimmed video and the first audio stream of inputFile, and -t
            // limits output to the video's length.
            String[] complexCommand = {"-y", "-i", this.activity.trimVideoPath, "-i", inputFile.getPath(), "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-t", timeDURATION, "-preset", "ultrafast", finalVideoPath};
            Context applicationContext = this.activity.getApplicationContext();
            // The progress divisor is K4LVideoTrimmer.duration, not the duration read above, and
            // it must be nonzero.
            int totalLength = K4LVideoTrimmer.duration;
            this.activity.thirdProgressBar.setProgress(0);

            String command = "";
            int i = 0;
            while (i < complexCommand.length) {
                StringBuilder sb = new StringBuilder();
                sb.append(command);
                sb.append(complexCommand[i]);
                command = sb.toString();
                i++;
            }
            Log.e(this.activity.logTag, "executeCommand ==> command ==>  " + complexCommand.toString() + "---" + command);
            Log.e(this.activity.logTag, "executeCommand ==> duration ==> " + totalLength);

            FFmpegTask task = new FFmpegTask(this.activity, totalLength, complexCommand, applicationContext, "v_video_voice", finalVideoPath);
            new Thread(task).start();

            // This runs right after the thread starts, without waiting for FFmpeg to finish.
            outputFile.delete();
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves run unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from MediaMetadataRetriever.release()) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original object is thrown as it is and the
        // method never returns normally.
        throw (T) thrown;
    }

}
