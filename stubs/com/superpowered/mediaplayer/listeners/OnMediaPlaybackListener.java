// Stand-in for the Superpowered player's playback listener: told when audio is loaded, when it
// reaches its end and when it cannot be opened.
package com.superpowered.mediaplayer.listeners;

public interface OnMediaPlaybackListener {
    void onPrepared();

    void onCompletion();

    void onError(int errorCode, String errorDescription);
}
