package com.torvodex.videoeditor.movie.audiofilters.Activity;

import c.c.a.f;
import c.c.a.g;

public class AudioExtractProgressListener implements g {

    public final AudioExtractTask task;

    public AudioExtractProgressListener(AudioExtractTask audioExtractTask) {
        this.task = audioExtractTask;
    }

    @Override
    public void a(f statistics) {
        // Example: f of 3000 against a duration of 6000 gives 50. Values of 100 or more never
        // reach the UI.
        long time = statistics.f * 100;
        int percentage = (int) (time / this.task.duration);
        if (percentage < 100) {
            this.task.activity.runOnUiThread(() -> {
                // The bar shows the activity's progress field divided by three, not the percentage
                // computed above.
                int pro = Math.round(task.activity.progress / 3);
                AudioProgressActivity.progressText.setText(pro + "%");
                AudioProgressActivity.progressBar.setProgress(pro);
            });
        }
    }
}
