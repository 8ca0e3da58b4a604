/*
 * Builds a chain of BASS streams for one file, sets its direction, rate and effects, and can
 * render the result to a file through ffmpeg. The constructor creates a decoding stream, a reverse
 * stream over it and a tempo stream over that; only the tempo handle is kept, and the settings
 * methods act on it. A map tracks one effect handle per effect type so that each setter replaces
 * rather than stacks effects. render decodes the channel to raw PCM, frees the channel and encodes
 * the PCM, after which the player has no channel.
 */
package app.audio.fx.voice.core.effects.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.player.EffectCallback;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays or renders a file through BASS: a decoding stream wrapped in a reverse stream and a tempo
 * stream, whose direction, rate and effects are set here.
 */
public class BassPlayer {
    public String filePath;
    /**
     * Tempo stream handle, or 0 when any step of the constructor failed; every method that calls
     * BASS checks it or, in render, uses it as is.
     */
    public int channel;
    public boolean isPlaying;
    /**
     * Rebuilt by describe after each setting change; it is text only and is not read back.
     */
    public String effectInfo = "";
    public EffectCallback listener;
    public String outputPath;
    public int mode = BASS_FX.BASS_FX_RVS_FORWARD;
    public float rate = 1f;
    /** The effect handle set on the channel for each effect type. */
    public Map<Integer, Integer> effects = new LinkedHashMap<>();

    /** While playing, checks every 100 ms whether the channel has reached its end. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Keeps polling every 100 ms while the flag is set and BASS reports the channel
            // playing; once playback ends or pause clears the flag, polling stops and isPlaying is
            // false.
            if (isPlaying && channel != 0 && BASS.BASS_ChannelIsActive(channel) == BASS.BASS_ACTIVE_PLAYING) {
                sendEmptyMessageDelayed(0, 100);
            } else {
                isPlaying = false;
            }
        }
    };

    public BassPlayer(String filePath) {
        this.filePath = filePath;
        int stream = BASS.BASS_StreamCreateFile(filePath, 0L, 0L, BASS.BASS_STREAM_DECODE);
        // Each wrapper is created with FREESOURCE, so freeing it also frees the stream beneath it.
        int reverse = stream == 0 ? 0 : BASS_FX.BASS_FX_ReverseCreate(stream, 2.0f, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
        channel = reverse == 0 ? 0 : BASS_FX.BASS_FX_TempoCreate(reverse, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
        // Frees whatever was left when the chain broke: if the tempo stream failed, freeing the
        // reverse stream also frees the decoder; if the reverse stream failed, the decoder is
        // freed; on success 0 is passed and nothing is freed.
        BASS.BASS_StreamFree(channel == 0 ? (reverse == 0 ? stream : reverse) : 0);
        // Applies the starting direction to the new channel and fills effectInfo.
        setMode(mode);
    }

    public boolean isReady() {
        return channel != 0;
    }

    /** 1 plays forward, -1 backwards. */
    public void setMode(int mode) {
        this.mode = mode;
        if (channel != 0) {
            BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_REVERSE_DIR, mode);
        }
        describe();
    }

    /** Plays at rate times the file's sample rate, which moves pitch and speed together. */
    public void setRate(float rate) {
        this.rate = rate;
        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        if (channel != 0 && BASS.BASS_ChannelGetInfo(channel, info)) {
            // TEMPO_FREQ is the playback sample rate, so a 44100 Hz file at rate 1.5 plays at
            // 66150 Hz, faster and higher.
            BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, info.freq * rate);
        }
        describe();
    }

    public void applyEffect(BASS.BASS_DX8_REVERB reverb) {
        setEffect(BASS.BASS_FX_DX8_REVERB, reverb);
    }

    public void applyEffect(BASS.BASS_DX8_FLANGER flanger) {
        setEffect(BASS.BASS_FX_DX8_FLANGER, flanger);
    }

    public void applyFilter(BASS_FX.BASS_BFX_ECHO4 echo) {
        setEffect(BASS_FX.BASS_FX_BFX_ECHO4, echo);
    }

    public void applyFilter(BASS_FX.BASS_BFX_PEAKEQ equalizer) {
        setEffect(BASS_FX.BASS_FX_BFX_PEAKEQ, equalizer);
    }

    /** Replaces the channel's effect of this type; null params leave the type off. */
    public void setEffect(int type, Object params) {
        // The old handle is removed first, so there is never more than one effect of a type on the
        // channel.
        Integer old = effects.remove(type);
        if (old != null && channel != 0) {
            BASS.BASS_ChannelRemoveFX(channel, old);
        }
        if (params != null && channel != 0) {
            int fx = BASS.BASS_ChannelSetFX(channel, type, 0);
            // Only handles whose parameters were accepted go into the map, so the map lists
            // effects that were applied.
            if (fx != 0 && BASS.BASS_FXSetParameters(fx, params)) {
                effects.put(type, fx);
            }
        }
        describe();
    }

    public void describe() {
        effectInfo = "channel " + channel + ", direction " + mode + ", rate " + rate + ", effects " + effects.keySet();
    }

    public void pause() {
        isPlaying = false;
        // Drops any pending poll so the handler does not run after the pause.
        handler.removeMessages(0);
        if (channel != 0) {
            BASS.BASS_ChannelPause(channel);
        }
    }

    public void seekTo(int millis) {
        if (channel != 0) {
            // Converts ms to seconds for BASS, e.g. 2500 gives 2.5 s, which is then turned into a
            // byte offset in the channel's format.
            BASS.BASS_ChannelSetPosition(channel, BASS.BASS_ChannelSeconds2Bytes(channel, millis / 1000.0), BASS.BASS_POS_BYTE);
        }
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /** Decodes the whole channel with its settings and encodes it to outputPath, then frees it. */
    public void render() throws IOException {
        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        // The rate and channel count are read before the channel is freed because ffmpeg needs
        // them to read the raw file.
        BASS.BASS_ChannelGetInfo(channel, info);
        File pcm = new File(outputPath + ".pcm");
        ByteBuffer buffer = ByteBuffer.allocate(65536);
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // Pulls decoded data until BASS returns 0 or -1 at the end of the stream; clear resets
            // the buffer for the next read.
            for (int read; (read = BASS.BASS_ChannelGetData(channel, buffer, buffer.capacity())) > 0; buffer.clear()) {
                out.write(buffer.array(), 0, read);
            }
        }
        BASS.BASS_StreamFree(channel);
        // From here on isReady is false and the other methods skip BASS, so each player renders
        // once.
        channel = 0;
        // The raw file has no header, so its format is given to ffmpeg as 16-bit little-endian at
        // the channel's rate and channel count.
        int rc = FFmpeg.execute(new String[]{"-y", "-f", "s16le", "-ar", "" + info.freq, "-ac", "" + info.chans,
                "-i", pcm.getAbsolutePath(), outputPath});
        // The raw file is removed whatever ffmpeg returned; a non-zero code then becomes an
        // IOException.
        pcm.delete();
        if (rc != 0) {
            throw new IOException("Encoding " + outputPath + " failed: " + rc);
        }
    }
}
