package app.voice.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

public class EffectItem {
    public int iconResId;
    public String name;

    /**
     * Flipped on each tap; true means this item is playing.
     */
    public boolean selected;

    /** Settings of the BASS voice changer, read from effects.dat; a null effect is left off. */
    public int mode;
    public float rate;
    public int pitch;
    public float tempo;
    public BASS.BASS_DX8_REVERB reverb;
    public BASS_FX.BASS_BFX_ECHO4 echo;
    public BASS.BASS_DX8_FLANGER flanger;
    public BASS_FX.BASS_BFX_PEAKEQ equalizer;

}
