/*
 * K4LVideoTrimmer calls onTrimReady each time its player finishes preparing.
 */
package app.trimmer.listeners;

public interface OnK4LVideoListener {
    void onTrimReady();
}
