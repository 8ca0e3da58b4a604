// Stand-in for mobile-ffmpeg's StatisticsCallback: told each progress step while a command runs.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
