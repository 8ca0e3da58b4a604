// Stand-in for mobile-ffmpeg's FFmpeg: runs Debian's ffmpeg program with the same arguments,
// blocks until it ends, keeps its return code as the last return code and feeds the statistics callback the time reached.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    static final String PROGRAM = "/usr/bin/ffmpeg";

    public static int execute(String[] args) {
        // Unlike mobile-ffmpeg, which runs FFmpeg in the app's process through its native library,
        // this starts a separate ffmpeg program and puts its own progress options before the
        // caller's arguments.
        List<String> command = new ArrayList<>(Arrays.asList(PROGRAM, "-nostdin", "-hide_banner", "-progress", "pipe:1", "-nostats"));
        command.addAll(Arrays.asList(args));
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            System.err.println("FFmpeg: " + e.getMessage());
            Config.lastReturnCode = 1;
            return Config.lastReturnCode;
        }
        StringBuilder log = new StringBuilder();
        Thread drain = new Thread(() -> readLog(process.getErrorStream(), log));
        drain.start();
        try (BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = progress.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    report(line.substring("out_time_us=".length()));
                }
            }
            Config.lastReturnCode = process.waitFor();
            drain.join();
        } catch (IOException e) {
            Config.lastReturnCode = process.isAlive() ? 1 : process.exitValue();
        } catch (InterruptedException e) {
            process.destroy();
            Config.lastReturnCode = Config.RETURN_CODE_CANCEL;
            Thread.currentThread().interrupt();
        }
        if (Config.lastReturnCode != Config.RETURN_CODE_SUCCESS) {
            System.err.println("FFmpeg: return code " + Config.lastReturnCode + "\n" + log);
        }
        return Config.lastReturnCode;
    }

    static void report(String microseconds) {
        long us;
        try {
            us = Long.parseLong(microseconds.trim());
        } catch (NumberFormatException e) {
            return;
        }
        Statistics statistics = Config.statistics;
        // Only the time is reported; mobile-ffmpeg's statistics also give frame, size, bitrate and
        // speed.
        statistics.setTime((int) (us / 1000));
        StatisticsCallback callback = Config.statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }

    static void readLog(InputStream stream, StringBuilder log) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (log.length() > 8000) {
                    log.delete(0, log.length() - 4000);
                }
                log.append(line).append('\n');
            }
        } catch (IOException ignored) {
        }
    }
}
