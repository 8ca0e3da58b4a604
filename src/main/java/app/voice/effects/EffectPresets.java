/*
 * Three parallel tables describe the voice presets, and index i in each belongs to the same
 * preset: a row of ten player values, an icon and a display name. Each table holds 19 entries, and
 * ItemClickListener and ResetClickListener index effectParams by list position, so all three must
 * keep the same order and length.
 */
package app.voice.effects;

import com.torvodex.videoeditor.movie.audiofilters.R;

/**
 * Every parameter row keeps its first value at 70 and varies the rest; Helium differs from Normal
 * only in the third value, 90 against 50, while Telephone changes the sixth, seventh and eighth
 * values to 0, 10 and 100.
 */
public class EffectPresets {

    /**
     * Effect parameters passed to the player, one row per preset in the order of {@link #effectNames}.
     */
    public static final float[][] effectParams = {
            {70.0f, 50.0f, 50.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Normal
            {70.0f, 50.0f, 90.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Helium
            {70.0f, 50.0f, 00.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Robot
            {70.0f, 57.0f, 75.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Chipmunk
            {70.0f, 50.0f, 80.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Kid
            {70.0f, 62.0f, 90.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Bee
            {70.0f, 36.0f, 25.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Monster
            {70.0f, 58.0f, 50.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Fast
            {70.0f, 25.0f, 50.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Slow
            {70.0f, 51.0f, 50.0f, 85.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f},//Cave
            {70.0f, 40.0f, 65.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Alien
            {70.0f, 50.0f, 15.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 0.0f}, //Giant
            {70.0f, 34.0f, 30.0f, 70.0f, 0.0f, 70.0f, 50.0f, 0.0f, 0.0f, 0.0f}, //Devil
            {70.0f, 34.0f, 12.0f, 75.0f, 0.0f, 50.0f, 50.0f, 0.0f, 0.0f, 0.0f}, //Death
            {70.0f, 50.0f, 50.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 50.0f, 20.0f}, //Radio
            {70.0f, 50.0f, 50.0f, 0.0f, 0.0f, 50.0f, 50.0f, 50.0f, 0.0f, 10.0f}, //Rain
            {70.0f, 50.0f, 50.0f, 0.0f, 0.0f, 95.0f, 35.0f, 00.0f, 0.0f, 0.0f}, //Bass
            {70.0f, 50.0f, 50.0f, 0.0f, 0.0f, 0.0f, 60.00f, 0.0f, 0.0f, 0.0f}, //Mid
            {70.0f, 50.0f, 50.0f, 0.0f, 0.0f, 0.0f, 10.0f, 100.0f, 0.0f, 0.0f}, //Telephone
    };

    /**
     * Icon resources by preset index; entry i belongs with effectNames[i], so a new preset must be
     * inserted at the same position in all three arrays.
     */
    public static final int[] effectIcons = {
            R.drawable.ic_noraml,
            R.drawable.ic_helium,
            R.drawable.ic_robot,
            R.drawable.ic_squirrel,
            R.drawable.ic_child,
            R.drawable.ic_bee,
            R.drawable.ic_monster,
            R.drawable.ic_next,
            R.drawable.ic_rewind,
            R.drawable.ic_cave,
            R.drawable.ic_alien,
            R.drawable.ic_giant,
            R.drawable.ic_devil,
            R.drawable.ic_death,
            R.drawable.ic_radio,
            R.drawable.ic_rain,
            R.drawable.ic_bass,
            R.drawable.ic_mid,
            R.drawable.ic_telephone
    };

    /**
     * Display names by preset index; the name at i labels the icon at i and the parameter row at
     * i.
     */
    public static final String[] effectNames = {
            "Normal",
            "Helium",
            "Robot",
            "Chipmunk",
            "Kid",
            "Bee",
            "Monster",
            "Fast",
            "Slow",
            "Cave",
            "Alien",
            "Giant",
            "Devil",
            "Death",
            "Radio",
            "Rain",
            "Bass",
            "Mid",
            "Telephone"
    };
}
