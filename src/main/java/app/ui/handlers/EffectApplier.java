/*
 * Works through the TaskCallbacks hooks. onStarted shows progress. runInBackground sets up the
 * player from the effect settings and renders to outputFile. onFinished hides progress, then
 * either shows an error toast or runs the callback and starts the activity's AudioMixTask. The
 * rendered flag carries the result from runInBackground to onFinished, so onFinished must run
 * after it.
 */
package app.ui.handlers;

import android.widget.Toast;

import app.audio.fx.voice.core.effects.player.BassPlayer;
import app.voice.effects.EffectItem;
import app.task.TaskAction;
import app.task.TaskCallbacks;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TorvoDexActivity;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;

/**
 * Applies an effect's rate, pitch, tempo and DSP settings to the player and renders it to
 * outputFile. When rendering succeeds, an export starts.
 */
public class EffectApplier implements TaskCallbacks {
    public final TorvoDexActivity activity;
    public final BassPlayer player;
    public final EffectItem effectSettings;
    public final File outputFile;
    public final TaskAction callback;
    /**
     * Starts false and becomes true only when render() returns without throwing. A null or unready
     * player, or any exception, leaves it false.
     */
    public boolean rendered;

    public EffectApplier(TorvoDexActivity activity, BassPlayer player, EffectItem effectSettings, File outputFile, TaskAction callback) {
        this.activity = activity;
        this.player = player;
        this.effectSettings = effectSettings;
        this.outputFile = outputFile;
        this.callback = callback;
    }

    @Override
    public void runInBackground() {
        try {
            if (player != null && player.isReady()) {
                player.setMode(effectSettings.mode);
                player.setRate(effectSettings.rate);

                int pitch = effectSettings.pitch;
                // A zero channel handle is skipped rather than passed to BASS, so pitch is only
                // set when the player holds a channel.
                int channel = player.channel;
                if (channel != 0) {
                    BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitch);
                }

                float tempo = effectSettings.tempo;
                // The same zero check applies to tempo, which is read from the same player.channel
                // field.
                int tempoChannel = player.channel;
                if (tempoChannel != 0) {
                    BASS.BASS_ChannelSetAttribute(tempoChannel, BASS_FX.BASS_ATTRIB_TEMPO, tempo);
                }

                // Reverb, echo, flanger and equalizer come after mode, rate, pitch and tempo, and
                // all of them come before the output path and render, so the rendered file carries
                // every setting.
                player.applyEffect(effectSettings.reverb);
                player.applyFilter(effectSettings.echo);
                player.applyEffect(effectSettings.flanger);
                player.applyFilter(effectSettings.equalizer);

                player.setOutputPath(outputFile.getAbsolutePath());
                player.render();
                rendered = true;
            }
        } catch (Exception e) {
            // The exception is only printed. onFinished then sees rendered as false and shows the
            // save error toast.
            e.printStackTrace();
        }
    }

    @Override
    public void onStarted() {
        activity.showProgress();
    }

    @Override
    public void onFinished() {
        activity.hideProgress();
        // Nothing rendered, so there is nothing to export.
        if (!rendered) {
            Toast.makeText(activity, R.string.toast_save_file_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (callback != null) {
            callback.run();
        }
        // The callback runs before the mix and export start. AudioMixTask is an inner class, so it
        // needs the activity instance.
        activity.new AudioMixTask().execute();
    }
}
