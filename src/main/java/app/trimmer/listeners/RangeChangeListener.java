package app.trimmer.listeners;

/**
 * Told the playback position while the video plays: the time in ms, the duration in ms and the
 * position as a percentage of the duration.
 */
public interface RangeChangeListener {
    void onSeek(int start, int index, float value);
}
