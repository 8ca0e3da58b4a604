// Stand-in for mobile-ffmpeg's FFmpeg: runs Debian's ffmpeg program with the same arguments,
// blocks until it ends, keeps its return code in Config.a and feeds Config.c_4 the time reached.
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
        List<String> command = new ArrayList<>(Arrays.asList(PROGRAM, "-nostdin", "-hide_banner", "-progress", "pipe:1", "-nostats"));
        command.addAll(Arrays.asList(args));
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            System.err.println("FFmpeg: " + e.getMessage());
            Config.a = 1;
            return Config.a;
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
            Config.a = process.waitFor();
            drain.join();
        } catch (IOException e) {
            Config.a = process.isAlive() ? 1 : process.exitValue();
        } catch (InterruptedException e) {
            process.destroy();
            Config.a = 255;
            Thread.currentThread().interrupt();
        }
        if (Config.a != 0) {
            System.err.println("FFmpeg: return code " + Config.a + "\n" + log);
        }
        return Config.a;
    }

    static void report(String microseconds) {
        long us;
        try {
            us = Long.parseLong(microseconds.trim());
        } catch (NumberFormatException e) {
            return;
        }
        Statistics statistics = Config.statistics;
        statistics.f = (int) (us / 1000);
        StatisticsCallback callback = Config.c_4;
        if (callback != null) {
            callback.a(statistics);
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
