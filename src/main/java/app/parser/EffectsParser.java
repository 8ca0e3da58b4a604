/*
 * Turns the text of an effects list into EffectItem objects, one per valid line, in file order.
 * parse splits each line into nine fields and reads the plain numbers directly. For the four
 * effect fields it calls numbers, which returns null for "-" and throws NumberFormatException when
 * the count is wrong. Each throw drops only that line.
 */
package app.parser;

import app.voice.effects.EffectItem;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.util.ArrayList;

/**
 * Reads effects.dat: one effect a line, "name|direction|rate|pitch|tempo|reverb|echo|flanger|equalizer",
 * each effect given as its numbers joined by commas, or "-" when it is off. Lines starting with #
 * are comments; a line that does not read is skipped.
 */
public class EffectsParser {

    public static ArrayList<EffectItem> parse(String text) {
        ArrayList<EffectItem> effects = new ArrayList<>();
        // Null text gives an empty list rather than an error.
        if (text == null) {
            return effects;
        }
        // A trailing \r from Windows line ends is removed by the trim below.
        for (String line : text.split("\n")) {
            // A limit of -1 keeps trailing empty fields, so "a|1|1|0|1|-|-|-|" still has 9 fields;
            // its empty last field then fails in numbers and the line is skipped.
            String[] v = line.trim().split("\\|", -1);
            if (line.trim().isEmpty() || line.trim().startsWith("#") || v.length != 9 || v[0].trim().isEmpty()) {
                continue;
            }
            try {
                EffectItem item = new EffectItem();
                item.name = v[0].trim();
                // Any field that is not a number throws here or below, and the catch drops the
                // whole line.
                item.mode = Integer.parseInt(v[1].trim());
                item.rate = Float.parseFloat(v[2].trim());
                item.pitch = Integer.parseInt(v[3].trim());
                item.tempo = Float.parseFloat(v[4].trim());
                float[] p = numbers(v[5], 3);
                if (p != null) {
                    item.reverb = new BASS.BASS_DX8_REVERB();
                    item.reverb.fInGain = p[0];
                    item.reverb.fReverbMix = p[1];
                    item.reverb.fReverbTime = p[2];
                }
                p = numbers(v[6], 4);
                if (p != null) {
                    item.echo = new BASS_FX.BASS_BFX_ECHO4();
                    item.echo.fDryMix = p[0];
                    item.echo.fWetMix = p[1];
                    item.echo.fFeedback = p[2];
                    item.echo.fDelay = p[3];
                }
                p = numbers(v[7], 6);
                if (p != null) {
                    item.flanger = new BASS.BASS_DX8_FLANGER();
                    item.flanger.fWetDryMix = p[0];
                    item.flanger.fDepth = p[1];
                    item.flanger.fFeedback = p[2];
                    item.flanger.fFrequency = p[3];
                    // The waveform is stored as an int, so a value such as 1.7 becomes 1.
                    item.flanger.lWaveform = (int) p[4];
                    item.flanger.fDelay = p[5];
                }
                p = numbers(v[8], 3);
                if (p != null) {
                    item.equalizer = new BASS_FX.BASS_BFX_PEAKEQ();
                    item.equalizer.fCenter = p[0];
                    item.equalizer.fBandwidth = p[1];
                    item.equalizer.fGain = p[2];
                }
                effects.add(item);
            } catch (NumberFormatException e) {
                // The bad line is only logged; callers get the list without it and no error.
                e.printStackTrace();
            }
        }
        return effects;
    }

    /** The field's numbers, null for "-"; a count other than the one asked for does not read. */
    public static float[] numbers(String field, int count) {
        // Surrounding spaces are allowed around "-".
        if (field.trim().equals("-")) {
            return null;
        }
        String[] parts = field.split(",");
        // For example "0,-10,1000" with count 3 gives three floats, while "0,-10" throws and the
        // line is skipped.
        if (parts.length != count) {
            throw new NumberFormatException("Expected " + count + " numbers: " + field);
        }
        float[] numbers = new float[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = Float.parseFloat(parts[i].trim());
        }
        return numbers;
    }
}
