// Stand-in for BASS (com.un4seen.bass), the native sound library that this host cannot load.
// Channels are int handles kept in a map; the attributes and effects set on a channel are recorded;
// playing keeps time on the uptime clock; decoding a channel's data hands on to Debian's ffmpeg
// with audio filters for the attributes and effects set along the channel's chain.
package com.un4seen.bass;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BASS {
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_FX_DX8_FLANGER = 4;
    public static final int BASS_FX_DX8_REVERB = 8;

    public static class BASS_CHANNELINFO {
        public int freq;
        public int chans;
        public int flags;
    }

    public static class BASS_DX8_REVERB {
        public float fInGain;
        public float fReverbMix;
        public float fReverbTime;
    }

    public static class BASS_DX8_FLANGER {
        public float fWetDryMix;
        public float fDepth;
        public float fFeedback;
        public float fFrequency;
        public int lWaveform;
        public float fDelay;
    }

    static class Channel {
        String file;
        int source;
        int flags;
        int freq;
        int chans;
        double length;
        boolean reverse;
        final Map<Integer, Float> attributes = new ConcurrentHashMap<>();
        final List<Integer> fx = new ArrayList<>();
        boolean playing;
        boolean paused;
        double position;
        long startedAt;
        Process decoder;
        InputStream pcm;
    }

    static class Fx {
        int channel;
        int type;
        Object params;
    }

    static final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    static final Map<Integer, Fx> effects = new ConcurrentHashMap<>();
    static final AtomicInteger handles = new AtomicInteger();
    static boolean initialized;

    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) {
            return false;
        }
        initialized = true;
        return true;
    }

    public static int BASS_PluginLoad(String file, int flags) {
        return new File(file).isFile() ? handles.incrementAndGet() : 0;
    }

    /** Opens the file with ffprobe; a file without an audio stream gives 0. */
    public static int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        Channel channel = new Channel();
        channel.file = file;
        channel.flags = flags;
        try {
            Process probe = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-select_streams", "a:0",
                    "-show_entries", "stream=sample_rate,channels:format=duration", "-of", "default=nw=1", file)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] pair = line.split("=", 2);
                if (pair.length < 2 || pair[1].equals("N/A")) continue;
                if (pair[0].equals("sample_rate")) channel.freq = Integer.parseInt(pair[1]);
                if (pair[0].equals("channels")) channel.chans = Integer.parseInt(pair[1]);
                if (pair[0].equals("duration")) channel.length = Double.parseDouble(pair[1]);
            }
            if (probe.waitFor() != 0 || channel.freq == 0 || channel.chans == 0) {
                return 0;
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return 0;
        }
        int handle = handles.incrementAndGet();
        channels.put(handle, channel);
        return handle;
    }

    static int wrap(int source, int flags, boolean reverse) {
        Channel from = channels.get(source);
        if (from == null || (from.flags & BASS_STREAM_DECODE) == 0) {
            return 0;
        }
        Channel channel = new Channel();
        channel.source = source;
        channel.flags = flags;
        channel.freq = from.freq;
        channel.chans = from.chans;
        channel.length = from.length;
        channel.reverse = reverse;
        if (reverse) {
            channel.attributes.put(BASS_FX.BASS_ATTRIB_REVERSE_DIR, (float) BASS_FX.BASS_FX_RVS_REVERSE);
        }
        int handle = handles.incrementAndGet();
        channels.put(handle, channel);
        return handle;
    }

    public static boolean BASS_StreamFree(int handle) {
        Channel channel = channels.remove(handle);
        if (channel == null) {
            return false;
        }
        closeDecoder(channel);
        for (int fx : channel.fx) {
            effects.remove(fx);
        }
        if ((channel.flags & BASS_FX.BASS_FX_FREESOURCE) != 0 && channel.source != 0) {
            BASS_StreamFree(channel.source);
        }
        return true;
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return false;
        }
        info.freq = channel.freq;
        info.chans = channel.chans;
        info.flags = channel.flags;
        return true;
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return false;
        }
        channel.position = position(channel);
        channel.startedAt = SystemClock.uptimeMillis();
        channel.attributes.put(attrib, value);
        return true;
    }

    public static boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = channels.get(handle);
        if (channel == null || (channel.flags & BASS_STREAM_DECODE) != 0) {
            return false;
        }
        if (restart || channel.position >= channel.length) {
            channel.position = 0;
        } else {
            channel.position = position(channel);
        }
        channel.startedAt = SystemClock.uptimeMillis();
        channel.playing = true;
        channel.paused = false;
        return true;
    }

    public static boolean BASS_ChannelPause(int handle) {
        Channel channel = channels.get(handle);
        if (channel == null || !channel.playing) {
            return false;
        }
        channel.position = position(channel);
        channel.playing = false;
        channel.paused = true;
        return true;
    }

    public static int BASS_ChannelIsActive(int handle) {
        Channel channel = channels.get(handle);
        if (channel == null) {
            return BASS_ACTIVE_STOPPED;
        }
        if (channel.playing && position(channel) >= channel.length) {
            channel.position = channel.length;
            channel.playing = false;
        }
        return channel.playing ? BASS_ACTIVE_PLAYING : channel.paused ? BASS_ACTIVE_PAUSED : BASS_ACTIVE_STOPPED;
    }

    public static long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Channel channel = channels.get(handle);
        return channel == null ? -1 : (long) (pos * channel.freq) * channel.chans * 2;
    }

    public static boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel channel = channels.get(handle);
        if (channel == null || mode != BASS_POS_BYTE || pos < 0) {
            return false;
        }
        closeDecoder(channel);
        channel.position = Math.min(channel.length, pos / 2.0 / channel.chans / channel.freq);
        channel.startedAt = SystemClock.uptimeMillis();
        return true;
    }

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        Channel channel = channels.get(handle);
        if (channel == null || (type != BASS_FX_DX8_REVERB && type != BASS_FX_DX8_FLANGER
                && type != BASS_FX.BASS_FX_BFX_ECHO4 && type != BASS_FX.BASS_FX_BFX_PEAKEQ)) {
            return 0;
        }
        Fx fx = new Fx();
        fx.channel = handle;
        fx.type = type;
        int fxHandle = handles.incrementAndGet();
        effects.put(fxHandle, fx);
        channel.fx.add(fxHandle);
        return fxHandle;
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fxHandle) {
        Channel channel = channels.get(handle);
        Fx fx = effects.get(fxHandle);
        if (channel == null || fx == null || fx.channel != handle) {
            return false;
        }
        effects.remove(fxHandle);
        channel.fx.remove(Integer.valueOf(fxHandle));
        return true;
    }

    public static boolean BASS_FXSetParameters(int fxHandle, Object params) {
        Fx fx = effects.get(fxHandle);
        if (fx == null || !(fx.type == BASS_FX_DX8_REVERB ? params instanceof BASS_DX8_REVERB
                : fx.type == BASS_FX_DX8_FLANGER ? params instanceof BASS_DX8_FLANGER
                : fx.type == BASS_FX.BASS_FX_BFX_ECHO4 ? params instanceof BASS_FX.BASS_BFX_ECHO4
                : params instanceof BASS_FX.BASS_BFX_PEAKEQ)) {
            return false;
        }
        fx.params = params;
        return true;
    }

    /**
     * Fills the buffer with 16-bit PCM of a decoding channel, read from ffmpeg, which decodes the
     * channel's file from its position through the filters of its chain. Returns -1 at the end.
     */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel channel = channels.get(handle);
        if (channel == null || (channel.flags & BASS_STREAM_DECODE) == 0) {
            return -1;
        }
        try {
            if (channel.pcm == null) {
                if (channel.position >= channel.length) {
                    return -1;
                }
                startDecoder(channel);
            }
            byte[] bytes = new byte[Math.min(length, buffer.remaining())];
            int read = 0;
            while (read < bytes.length) {
                int n = channel.pcm.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            if (read == 0) {
                channel.decoder.waitFor();
                closeDecoder(channel);
                channel.position = channel.length;
                return -1;
            }
            buffer.put(bytes, 0, read);
            return read;
        } catch (IOException | InterruptedException e) {
            closeDecoder(channel);
            return -1;
        }
    }

    static void startDecoder(Channel top) throws IOException {
        List<Channel> chain = new ArrayList<>();
        for (Channel c = top; c != null; c = channels.get(c.source)) {
            chain.add(0, c);
        }
        Channel file = chain.get(0);
        Map<Integer, Float> attributes = new ConcurrentHashMap<>();
        boolean reversible = false;
        for (Channel c : chain) {
            attributes.putAll(c.attributes);
            reversible |= c.reverse;
        }
        List<String> filters = new ArrayList<>();
        boolean reverse = reversible && value(attributes, BASS_FX.BASS_ATTRIB_REVERSE_DIR, 1) < 0;
        if (reverse) {
            filters.add("areverse");
        }
        float freq = value(attributes, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, 0);
        if (freq > 0 && Math.round(freq) != file.freq) {
            filters.add("asetrate=" + Math.round(freq));
            filters.add("aresample=" + file.freq);
        }
        float pitch = value(attributes, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, 0);
        if (pitch != 0) {
            double ratio = Math.pow(2, pitch / 12.0);
            filters.add("asetrate=" + Math.round(file.freq * ratio));
            filters.add("aresample=" + file.freq);
            tempo(filters, 1 / ratio);
        }
        float tempo = value(attributes, BASS_FX.BASS_ATTRIB_TEMPO, 0);
        if (tempo != 0) {
            tempo(filters, 1 + tempo / 100.0);
        }
        for (Channel c : chain) {
            for (int fxHandle : c.fx) {
                Fx fx = effects.get(fxHandle);
                if (fx != null && fx.params != null) {
                    filters.add(filter(fx.params));
                }
            }
        }
        List<String> command = new ArrayList<>();
        command.add("/usr/bin/ffmpeg");
        command.add("-v");
        command.add("error");
        if (!reverse && top.position > 0) {
            command.add("-ss");
            command.add(String.format(Locale.US, "%.3f", top.position));
        }
        command.add("-i");
        command.add(file.file);
        command.add("-vn");
        if (!filters.isEmpty()) {
            command.add("-af");
            command.add(String.join(",", filters));
        }
        for (String arg : new String[]{"-f", "s16le", "-acodec", "pcm_s16le", "-ar", "" + file.freq, "-ac", "" + file.chans, "-"}) {
            command.add(arg);
        }
        top.decoder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        top.pcm = top.decoder.getInputStream();
    }

    static String filter(Object params) {
        if (params instanceof BASS_DX8_REVERB) {
            BASS_DX8_REVERB p = (BASS_DX8_REVERB) params;
            double time = Math.max(1, Math.min(p.fReverbTime, 3000));
            double wet = Math.pow(10, p.fReverbMix / 20.0);
            StringBuilder delays = new StringBuilder();
            StringBuilder decays = new StringBuilder();
            double sum = 0;
            for (int k = 1; k <= 4; k++) {
                double decay = Math.max(0.001, Math.min(1, wet * Math.pow(10, -3.0 * k / 8)));
                sum += decay;
                delays.append(k > 1 ? "|" : "").append(String.format(Locale.US, "%.1f", time * k / 8));
                decays.append(k > 1 ? "|" : "").append(String.format(Locale.US, "%.3f", decay));
            }
            return String.format(Locale.US, "aecho=%.3f:%.3f:%s:%s",
                    Math.max(0.001, Math.min(1, Math.pow(10, p.fInGain / 20.0))), 1 / (1 + sum), delays, decays);
        }
        if (params instanceof BASS_DX8_FLANGER) {
            BASS_DX8_FLANGER p = (BASS_DX8_FLANGER) params;
            return String.format(Locale.US, "flanger=delay=%.2f:depth=%.2f:regen=%.1f:width=%.1f:speed=%.2f:shape=%s",
                    clamp(p.fDelay, 0, 30), clamp(p.fDepth / 10, 0, 10), clamp(p.fFeedback, -95, 95),
                    clamp(p.fWetDryMix, 0, 100), clamp(p.fFrequency, 0.1f, 10), p.lWaveform == 0 ? "triangular" : "sinusoidal");
        }
        if (params instanceof BASS_FX.BASS_BFX_ECHO4) {
            BASS_FX.BASS_BFX_ECHO4 p = (BASS_FX.BASS_BFX_ECHO4) params;
            double delay = clamp(p.fDelay * 1000, 1, 90000);
            StringBuilder delays = new StringBuilder();
            StringBuilder decays = new StringBuilder();
            double decay = clamp(p.fWetMix, 0.001f, 1);
            for (int k = 1; k <= 4 && decay >= 0.01; k++, decay *= clamp(p.fFeedback, 0, 1)) {
                delays.append(k > 1 ? "|" : "").append(String.format(Locale.US, "%.1f", delay * k));
                decays.append(k > 1 ? "|" : "").append(String.format(Locale.US, "%.3f", decay));
            }
            return String.format(Locale.US, "aecho=1:%.3f:%s:%s", clamp(p.fDryMix, 0.001f, 1), delays, decays);
        }
        BASS_FX.BASS_BFX_PEAKEQ p = (BASS_FX.BASS_BFX_PEAKEQ) params;
        return String.format(Locale.US, "equalizer=f=%.1f:t=o:w=%.2f:g=%.1f", p.fCenter, p.fBandwidth, p.fGain);
    }

    static void tempo(List<String> filters, double factor) {
        for (; factor > 2; factor /= 2) filters.add("atempo=2");
        for (; factor < 0.5; factor /= 0.5) filters.add("atempo=0.5");
        filters.add(String.format(Locale.US, "atempo=%.5f", factor));
    }

    static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    static float value(Map<Integer, Float> attributes, int attrib, float unset) {
        Float value = attributes.get(attrib);
        return value == null ? unset : value;
    }

    /** Seconds reached: while playing, the time since play at the channel's tempo and rate. */
    static double position(Channel channel) {
        if (!channel.playing) {
            return channel.position;
        }
        double speed = 1 + channel.attributes.getOrDefault(BASS_FX.BASS_ATTRIB_TEMPO, 0f) / 100.0;
        float freq = channel.attributes.getOrDefault(BASS_FX.BASS_ATTRIB_TEMPO_FREQ, 0f);
        if (freq > 0) {
            speed *= freq / channel.freq;
        }
        return Math.min(channel.length, channel.position + (SystemClock.uptimeMillis() - channel.startedAt) / 1000.0 * speed);
    }

    static void closeDecoder(Channel channel) {
        if (channel.decoder != null) {
            channel.decoder.destroy();
        }
        channel.decoder = null;
        channel.pcm = null;
    }
}
