/*
 * Seeks the trimmer's player 5000 ms past its current position and reports that same position to
 * updatePlayerPosition.
 */
package app.trimmer;

import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

public class SeekForwardListener implements View.OnClickListener {

    public final K4LVideoTrimmer trimmer;

    public SeekForwardListener(K4LVideoTrimmer trimmer) {
        this.trimmer = trimmer;
    }

    // jumps 5 seconds forward
    @Override
    public void onClick(View view) {
        // For example, a current position of 12000 gives 17000, and that value goes to both calls
        // below.
        int position = trimmer.player.getCurrentPosition() + 5000;
        trimmer.player.seekTo(position);
        K4LVideoTrimmer.updatePlayerPosition(this.trimmer, position);
    }
}
