/*
 * K4LVideoTrimmer reports playback failures here as a readable message.
 */
package app.trimmer.listeners;

public interface OnTrimVideoListener {
    void onError(String message);
}
