package app.audio.fx.voice.core.mixer;

import com.arthenica.mobileffmpeg.FFmpeg;

public class AudioMixer {

    /** The last mixed video, set by the caller once the mix is done. */
    public static String output;

    /** Puts the audio under the video's picture, as long as the shorter of the two; returns ffmpeg's code. */
    public static int mix(String videoPath, String audioPath, String outputPath) {
        return FFmpeg.execute(new String[]{"-y", "-i", videoPath, "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-shortest", outputPath});
    }
}
