/*
 * Receives the save callbacks for the processed audio and mirrors them in ProcessVoiceChanger.
 * Progress fills firstProgressBar and the first third of the percent text. Completion fills the
 * bar and hands the saved file to convertAudio with an .mp3 name in the audio folder, and an error
 * shows a toast.
 */
package app.voice.effects;

import android.util.Log;
import android.widget.Toast;

import com.superpowered.mediaplayer.listeners.OnSaveFileListener;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.ProcessVoiceChanger;

import java.io.File;
import java.io.IOException;

public class SaveFileListener implements OnSaveFileListener {
    public final ProcessVoiceChanger changer;

    public final ProcessVoiceChanger.SaveFileTask listener;

    public SaveFileListener(ProcessVoiceChanger.SaveFileTask task, ProcessVoiceChanger changer) {
        this.listener = task;
        this.changer = changer;
    }

    @Override
    public void onCompletion(String savePath) throws IOException {
        // Views may only change on the UI thread, so each callback posts its UI work there through
        // the static activity.
        ProcessVoiceChanger.activity.runOnUiThread(new Runnable() {
            public void run() {
                listener.outer.firstProgressBar.setProgress(100);
            }
        });
        File dir = MyApplication.audioDir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Log.e("Adjaskdljsakda", " === called");
        // Only the saved file's name is reused: "take_1.wav" becomes "take_1.mp3" inside audioDir,
        // and a name without ".wav" is kept unchanged.
        File finalFile = new File(dir, listener.savePath.getName().replace(".wav", ".mp3"));
        Log.e(listener.outer.logTag, "onCompletion ==> savePath ==> " + finalFile.getAbsolutePath());
        // convertAudio runs on the callback's own thread; only the bar update above was posted to
        // the UI thread.
        listener.outer.convertAudio(listener.savePath, finalFile);
    }


    @Override
    public void onError(final String error) {
        // Only the exact message "No space left on device" is shown verbatim; null or any other
        // text shows the generic save error string.
        ProcessVoiceChanger.activity.runOnUiThread(new Runnable() {
            public void run() {
                (error != null && error.equals("No space left on device") ? Toast.makeText(SaveFileListener.this.changer, error, Toast.LENGTH_SHORT) : Toast.makeText(SaveFileListener.this.changer, R.string.toast_save_file_error, Toast.LENGTH_SHORT)).show();
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        ProcessVoiceChanger.activity.runOnUiThread(() -> {
            Log.e(listener.outer.logTag, "SaveFileTask ==> pro : " + progress);
            SaveFileListener.this.changer.firstProgressBar.setProgress(progress);
            // Integer division comes before Math.round, so progress 50 shows "16%" and 100 shows
            // "33%", the first of three stages in the combined percent.
            SaveFileListener.this.changer.waitText.setText(Math.round(progress / 3) + "%");
        });
    }
}
