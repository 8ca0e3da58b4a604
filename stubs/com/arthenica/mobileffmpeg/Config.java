// Stand-in for mobile-ffmpeg's Config: the last return code, the statistics callback and the
// statistics that the FFmpeg stand-in fills while a command runs.
package com.arthenica.mobileffmpeg;

public class Config {
    /** Return code of the last command: 0 success, 255 cancelled, other values ffmpeg's error. */
    public static int a;
    /** Called with the time reached while a command runs. */
    public static StatisticsCallback c_4;
    static Statistics statistics = new Statistics();

    /** Clears the statistics of the previous command. */
    public static void a() {
        statistics = new Statistics();
    }
}
