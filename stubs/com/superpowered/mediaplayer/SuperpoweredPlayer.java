// Stand-in for the Superpowered media player. There is no sound device here: play, pause and seek
// keep the position (it moves with the clock while playing, at the tempo set) and report through
// the listeners; the length comes from Debian's ffprobe on open. saveFile writes the loaded audio
// with the ten effect values as WAV through Debian's ffmpeg and its audio filters.
package com.superpowered.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.superpowered.mediaplayer.listeners.OnMediaDurationsListener;
import com.superpowered.mediaplayer.listeners.OnMediaPlaybackListener;
import com.superpowered.mediaplayer.listeners.OnSaveFileListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SuperpoweredPlayer {
    static final String FFMPEG = "/usr/bin/ffmpeg";
    static final String FFPROBE = "/usr/bin/ffprobe";
    static final long TICK_MS = 250;

    public final Handler handler;
    public final List<OnMediaPlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();
    public final List<OnMediaDurationsListener> durationsListeners = new CopyOnWriteArrayList<>();
    /** volume, tempo, pitch, reverb, echo, bass, mid, treble, flanger, whoosh */
    public final float[] effects = {70f, 50f, 50f, 0f, 0f, 50f, 50f, 50f, 0f, 0f};
    public String path;
    public int sampleRate;
    public long durationMs;
    public long positionMs;
    public long playStartedAt;
    public boolean playing;
    public final Runnable tick = this::tick;

    public SuperpoweredPlayer(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void addOnMediaPlaybackListener(OnMediaPlaybackListener listener) {
        playbackListeners.add(listener);
    }

    public void removeOnMediaPlaybackListener(OnMediaPlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    public void addOnMediaDurationsListener(OnMediaDurationsListener listener) {
        durationsListeners.add(listener);
    }

    public void removeOnMediaDurationsListener(OnMediaDurationsListener listener) {
        durationsListeners.remove(listener);
    }

    /** Opens the audio file: its length and sample rate are read with ffprobe. */
    public void setPath(String path) {
        release();
        List<String> out = new ArrayList<>();
        int rc = run(Arrays.asList(FFPROBE, "-v", "error", "-select_streams", "a:0",
                "-show_entries", "stream=sample_rate:format=duration", "-of", "default=noprint_wrappers=1", path), out);
        double seconds = -1;
        for (String line : out) {
            try {
                if (line.startsWith("sample_rate=")) {
                    sampleRate = Integer.parseInt(line.substring(12).trim());
                } else if (line.startsWith("duration=")) {
                    seconds = Double.parseDouble(line.substring(9).trim());
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (rc != 0 || sampleRate <= 0 || seconds < 0) {
            String reason = rc != 0 && !out.isEmpty() ? out.get(out.size() - 1) : "no audio stream in " + path;
            int code = rc != 0 ? rc : -1;
            handler.post(() -> {
                for (OnMediaPlaybackListener listener : playbackListeners) {
                    listener.onError(code, reason);
                }
            });
            return;
        }
        this.path = path;
        durationMs = Math.round(seconds * 1000);
        handler.post(() -> {
            for (OnMediaPlaybackListener listener : playbackListeners) {
                listener.onPrepared();
            }
            reportPosition();
        });
    }

    public void release() {
        pause();
        path = null;
        sampleRate = 0;
        durationMs = 0;
        positionMs = 0;
    }

    public void play() {
        if (path == null || playing) {
            return;
        }
        if (positionMs >= durationMs) {
            positionMs = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        positionMs = currentMs();
        playing = false;
        handler.removeCallbacks(tick);
        reportPosition();
    }

    public void seekTo(int seconds) {
        positionMs = Math.max(0, Math.min(durationMs, seconds * 1000L));
        playStartedAt = SystemClock.uptimeMillis();
        reportPosition();
    }

    public void setEffects(float[] values) {
        positionMs = currentMs();
        playStartedAt = SystemClock.uptimeMillis();
        System.arraycopy(values, 0, effects, 0, Math.min(values.length, effects.length));
    }

    public int getDurationSeconds() {
        return (int) (durationMs / 1000);
    }

    public int getPositionSeconds() {
        return (int) (currentMs() / 1000);
    }

    long currentMs() {
        if (!playing) {
            return positionMs;
        }
        long played = Math.round((SystemClock.uptimeMillis() - playStartedAt) * tempoRate(effects[1]));
        return Math.min(durationMs, positionMs + played);
    }

    void tick() {
        if (!playing) {
            return;
        }
        if (currentMs() >= durationMs) {
            positionMs = durationMs;
            playing = false;
            reportPosition();
            for (OnMediaPlaybackListener listener : playbackListeners) {
                listener.onCompletion();
            }
            return;
        }
        reportPosition();
        handler.postDelayed(tick, TICK_MS);
    }

    void reportPosition() {
        int position = getPositionSeconds();
        for (OnMediaDurationsListener listener : durationsListeners) {
            listener.onDurationChanged(getDurationSeconds(), position);
        }
    }

    /** Writes the loaded audio with the current effects as WAV, on a thread of its own. */
    public void saveFile(String savePath, OnSaveFileListener listener) {
        String source = path;
        float[] fx = effects.clone();
        int rate = sampleRate;
        long outMs = Math.round(durationMs / tempoRate(fx[1]));
        new Thread(() -> {
            if (source == null) {
                listener.onError("No audio loaded");
                return;
            }
            List<String> log = new ArrayList<>();
            int rc = render(Arrays.asList(FFMPEG, "-nostdin", "-hide_banner", "-nostats", "-progress", "pipe:1", "-y",
                    "-i", source, "-vn", "-af", filters(fx, rate), "-acodec", "pcm_s16le", savePath), outMs, listener, log);
            if (rc != 0) {
                String all = String.join("\n", log);
                listener.onError(all.contains("No space left on device") ? "No space left on device"
                        : log.isEmpty() ? "ffmpeg return code " + rc : log.get(log.size() - 1));
                return;
            }
            try {
                listener.onCompletion(savePath);
            } catch (IOException e) {
                listener.onError(e.getMessage());
            }
        }).start();
    }

    /** Tempo 50 plays at normal speed; every 25 above doubles it, every 25 below halves it. */
    static double tempoRate(float tempo) {
        return Math.pow(2, (tempo - 50) / 25.0);
    }

    /** Pitch 50 keeps it; 100 is an octave up, 0 an octave down. */
    static double pitchFactor(float pitch) {
        return Math.pow(2, (pitch - 50) / 50.0);
    }

    /** EQ band 50 is flat; 0 and 100 are -12 dB and +12 dB. */
    static double bandGain(float band) {
        return (band - 50) * 12 / 50.0;
    }

    static String filters(float[] fx, int rate) {
        List<String> chain = new ArrayList<>();
        chain.add(format("volume=%.3f", fx[0] / 100.0));
        if (fx[5] != 50) chain.add(format("bass=g=%.2f:f=100", bandGain(fx[5])));
        if (fx[6] != 50) chain.add(format("equalizer=f=1000:t=o:w=2:g=%.2f", bandGain(fx[6])));
        if (fx[7] != 50) chain.add(format("treble=g=%.2f:f=3000", bandGain(fx[7])));
        double pitch = pitchFactor(fx[2]);
        if (fx[2] != 50) {
            chain.add(format("asetrate=%d", Math.round(rate * pitch)));
            chain.add(format("aresample=%d", rate));
        }
        double tempo = tempoRate(fx[1]) / pitch;
        for (; tempo < 0.5; tempo /= 0.5) chain.add("atempo=0.5");
        for (; tempo > 2; tempo /= 2) chain.add("atempo=2");
        if (Math.abs(tempo - 1) > 1e-4) chain.add(format("atempo=%.5f", tempo));
        if (fx[8] > 0) chain.add(format("flanger=depth=%.2f:regen=%.1f", fx[8] / 10.0, fx[8] / 2.0));
        // ffmpeg has no whoosh filter, so the whoosh value drives aphaser here, while the
        // Superpowered SDK's Whoosh is a native effect of its own, so the two need not sound
        // alike.
        if (fx[9] > 0) chain.add(format("aphaser=decay=%.2f:speed=%.2f", 0.9 * fx[9] / 100, 0.5 + 1.5 * fx[9] / 100));
        if (fx[3] > 0) {
            double d = fx[3] / 100.0;
            chain.add(format("aecho=0.8:0.8:40|70|110|160:%.3f|%.3f|%.3f|%.3f", 0.5 * d, 0.4 * d, 0.3 * d, 0.2 * d));
        }
        if (fx[4] > 0) chain.add(format("aecho=0.8:0.8:350|700:%.3f|%.3f", 0.6 * fx[4] / 100, 0.3 * fx[4] / 100));
        return String.join(",", chain);
    }

    static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }

    /** Runs a program, collecting its output lines; returns its exit code. */
    static int run(List<String> command, List<String> out) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            readLines(process.getInputStream(), out);
            return process.waitFor();
        } catch (IOException e) {
            out.add(String.valueOf(e.getMessage()));
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    /** Runs ffmpeg, telling the listener the percentage of outMs that it has reached. */
    static int render(List<String> command, long outMs, OnSaveFileListener listener, List<String> log) {
        Process process = null;
        try {
            process = new ProcessBuilder(command).start();
            Process started = process;
            Thread drain = new Thread(() -> readLines(started.getErrorStream(), log));
            drain.start();
            BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int last = -1;
            String line;
            while ((line = progress.readLine()) != null) {
                if (line.startsWith("out_time_us=") && outMs > 0) {
                    try {
                        long ms = Long.parseLong(line.substring(12).trim()) / 1000;
                        int percent = (int) Math.max(0, Math.min(99, ms * 100 / outMs));
                        if (percent != last) {
                            last = percent;
                            listener.onProgress(percent);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            int rc = process.waitFor();
            drain.join();
            return rc;
        } catch (IOException e) {
            log.add(String.valueOf(e.getMessage()));
            return 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return 255;
        }
    }

    static void readLines(InputStream stream, List<String> out) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (out.size() > 200) {
                    out.remove(0);
                }
                out.add(line);
            }
        } catch (IOException ignored) {
        }
    }
}
