// Stand-in for the Superpowered player's durations listener: told the length and the position.
package com.superpowered.mediaplayer.listeners;

public interface OnMediaDurationsListener {
    void onDurationChanged(int durationSeconds, int positionSeconds);
}
