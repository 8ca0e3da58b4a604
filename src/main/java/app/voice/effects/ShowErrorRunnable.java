/*
 * Shows a file-creation error toast on ProcessVoiceChanger's static activity and then finishes the
 * given changer; because it uses a Toast and finishes an activity, it must be posted to the UI
 * thread.
 */
package app.voice.effects;

import android.widget.Toast;

import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.ProcessVoiceChanger;

public class ShowErrorRunnable implements Runnable {
    public final ProcessVoiceChanger changer;

    public ShowErrorRunnable(ProcessVoiceChanger changer) {
        this.changer = changer;
    }

    @Override
    public void run() {
        Toast.makeText(ProcessVoiceChanger.activity, "Error in creating file. Please try again", Toast.LENGTH_SHORT).show();
        this.changer.finish();
    }
}
