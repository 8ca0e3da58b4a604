package app.trimmer;

import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

public class SeekBackListener implements View.OnClickListener {

    public final K4LVideoTrimmer trimmer;

    public SeekBackListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    // jumps 5 seconds back
    @Override
    public void onClick(View view) {
        // Nothing here keeps the value from going negative: a position of 3000 seeks to -2000.
        int position = trimmer.player.getCurrentPosition() - 5000;
        trimmer.player.seekTo(position);
        K4LVideoTrimmer.updatePlayerPosition(this.trimmer, position);
    }
}
