/*
 * Formats ms as zero-padded h:m:s.ms; hours do not wrap, so 90000000 gives "25:00:00.000".
 */
package app.audio.fx.voice.core.utils;

import java.util.Locale;

public class TimeUtils {

    /** Milliseconds as ffmpeg's time, e.g. 83250 gives "00:01:23.250". */
    public static String formatMillis(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
    }
}
