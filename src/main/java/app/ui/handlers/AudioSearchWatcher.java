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
 * originalList is only read, and videoList is rebuilt from it.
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
        Log.e(activity.tag, "onTextChanged ==> " + s + " ==> " + activity.originalList.size());

        String search = String.valueOf(s).toLowerCase();
        // videoList is cleared first so that results from the previous query are not kept.
        activity.videoList.clear();

        List<VideoItem> list = new ArrayList<>();
        // An empty query restores the full list.
        if (search.length() == 0) {
            list.addAll(activity.originalList);
        } else {
            list = activity.originalList.stream().filter(audioItem -> audioItem.displayName.toLowerCase().contains(s.toString().toLowerCase())).collect(Collectors.toList());
        }

        activity.videoList.addAll(list);

        // The adapter may not be set up yet when text first changes.
        if (activity.listAdapter != null)
            activity.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
