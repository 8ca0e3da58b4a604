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
        trimmer.player.a(trimmer.player.f0() - 5000);
        // Nothing here keeps the value from going negative: an f0() of 3000 gives -2000.
        K4LVideoTrimmer.updatePlayerPosition(this.trimmer, (int) (trimmer.player.f0() - 5000));
    }
}
