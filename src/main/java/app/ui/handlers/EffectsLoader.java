/*
 * Loads the effect list from the effects.dat asset as a background task and reports the outcome to
 * TorvoDexActivity. The three TaskCallbacks methods split the work: onStarted shows progress,
 * runInBackground reads and parses the asset and publishes a non-empty result to the shared
 * ItemSelector, and onFinished hides progress and then either shows the no-audio state or runs the
 * listener. onFinished reads the effects field that runInBackground sets, so it depends on running
 * after it.
 */
package app.ui.handlers;

import android.util.Log;

import app.parser.EffectsParser;
import app.selection.ItemSelector;
import app.task.TaskAction;
import app.task.TaskCallbacks;
import app.voice.effects.EffectItem;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EffectsLoader implements TaskCallbacks {
    public final TorvoDexActivity activity;
    /**
     * Starts as an empty list and is replaced by the parser's result in runInBackground.
     */
    public ArrayList<EffectItem> effects;
    public final TaskAction listener;

    public EffectsLoader(TorvoDexActivity activity, TaskAction listener) {
        this.activity = activity;
        this.listener = listener;
        this.effects = new ArrayList<>();
    }

    @Override
    public void onFinished() {
        activity.hideProgress();
        // A null or empty list counts as no effects: the no-audio state is shown and the listener
        // is not run.
        if (this.effects == null || this.effects.size() == 0) {
            activity.showNoAudioState();
        } else if (this.listener != null) {
            this.listener.run();
        }
    }

    @Override
    public void onStarted() {
        activity.showProgress();
    }

    @Override
    public void runInBackground() {
        String mLine = null;
        // Reads the asset line by line and appends a newline after each line, so the parser gets
        // the text with its line breaks kept; try-with-resources closes the reader.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("effects.dat")))) {
            StringBuilder builder = new StringBuilder();
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    mLine = builder.toString();
                    break;
                }
                builder.append(readLine);
                builder.append("\n");
            }
        } catch (IOException e) {
            // On an IOException only the stack trace is printed, and mLine stays null when it
            // reaches the parser.
            e.printStackTrace();
        }
        this.effects = EffectsParser.parse(mLine);
        Log.e("a", "onDoInBackground: " + this.effects.size());
        // Only a non-empty list replaces ItemSelector's items, so an empty parse leaves the
        // earlier effects in place.
        if (this.effects != null && this.effects.size() > 0) {
            ItemSelector.getInstance().items = this.effects;
        }
    }
}
