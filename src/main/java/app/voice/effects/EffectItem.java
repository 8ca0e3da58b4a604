package app.voice.effects;

public class EffectItem {
    public int iconResId;
    public String name;

    /**
     * Flipped on each tap; true means this item is playing.
     */
    public boolean selected;

}
