// Stand-in for mobile-ffmpeg's Config: the last return code, the statistics callback and the
// statistics that the FFmpeg stand-in fills while a command runs.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    /** Return code of the last command: 0 success, 255 cancelled, other values ffmpeg's error. */
    static int lastReturnCode;
    /** Called with the time reached while a command runs. */
    public static StatisticsCallback statisticsCallback;
    static Statistics statistics = new Statistics();

    public static int getLastReturnCode() {
        return lastReturnCode;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    /** Clears the statistics of the previous command. */
    public static void resetStatistics() {
        statistics = new Statistics();
    }
}
