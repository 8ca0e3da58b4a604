package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.model.VideoItem;

import com.torvodex.videoeditor.movie.audiofilters.Activity.AudioSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Filters the audio list on each keystroke with a case-insensitive substring match on displayName.
 * allAudioFiles is only read, and audioFiles is rebuilt from it.
 */
public class AudioSearchWatcher implements TextWatcher {
    public final AudioSelectActivity activity;

    public AudioSearchWatcher(AudioSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.e(activity.tag, "onTextChanged ==> " + s + " ==> " + activity.allAudioFiles.size());

        String search = String.valueOf(s).toLowerCase();
        // audioFiles is cleared first so that results from the previous query are not kept.
        activity.audioFiles.clear();

        List<VideoItem> list = new ArrayList<>();
        // An empty query restores the full list.
        if (search.length() == 0) {
            list.addAll(activity.allAudioFiles);
        } else {
            list = activity.allAudioFiles.stream().filter(audioItem -> audioItem.displayName.toLowerCase().contains(s.toString().toLowerCase())).collect(Collectors.toList());
        }

        activity.audioFiles.addAll(list);

        // The adapter may not be set up yet when text first changes.
        if (activity.adapter != null)
            activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
