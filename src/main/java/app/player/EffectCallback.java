package app.player;

/**
 * The listener that the BASS voice changer's player holds for the screen that plays it.
 */
public interface EffectCallback {
}
