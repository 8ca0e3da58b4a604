// Stand-in for mobile-ffmpeg's Statistics: what the FFmpeg stand-in has read from ffmpeg's progress.
package com.arthenica.mobileffmpeg;

public class Statistics {
    /** Time reached in the output, in milliseconds. */
    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
