// Stand-in for BASS_FX (com.un4seen.bass), the native tempo, reverse and DSP add-on of BASS.
// Its streams are channels of the BASS stand-in that wrap a decoding channel; their attributes and
// effects are recorded there and applied by ffmpeg's filters when the channel is decoded.
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_FX_FREESOURCE = 0x10000;
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_ATTRIB_TEMPO_FREQ = 0x10002;
    public static final int BASS_ATTRIB_REVERSE_DIR = 0x11000;
    public static final int BASS_FX_RVS_REVERSE = -1;
    public static final int BASS_FX_RVS_FORWARD = 1;
    public static final int BASS_FX_BFX_ECHO4 = 0x1000e;
    public static final int BASS_FX_BFX_PEAKEQ = 0x10004;

    public static class BASS_BFX_ECHO4 {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fDelay;
    }

    public static class BASS_BFX_PEAKEQ {
        public float fCenter;
        public float fBandwidth;
        public float fGain;
    }

    /** A stream that plays the decoding channel at the tempo, pitch and rate set on it. */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        return BASS.wrap(chan, flags, false);
    }

    /** A stream that plays the decoding channel backwards until its direction is set forward. */
    public static int BASS_FX_ReverseCreate(int chan, float decBlock, int flags) {
        return BASS.wrap(chan, flags, true);
    }
}
