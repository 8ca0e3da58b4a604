// Stand-in for the Superpowered player's save listener: progress in percent, the saved file's
// path, or the reason the save failed.
package com.superpowered.mediaplayer.listeners;

import java.io.IOException;

public interface OnSaveFileListener {
    void onProgress(int progress);

    void onCompletion(String savePath) throws IOException;

    void onError(String error);
}
