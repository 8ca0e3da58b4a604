/*
 * Handles a tap on an effect. A new effect clears the old item's flag, pauses audio and video,
 * records the new index and effect, resets the seek bar and time label, and restarts both from
 * zero. Tapping the current effect toggles play and pause. In every case the flag flips, the list
 * redraws and that position's preset goes to the player.
 */
package app.voice.effects;

import android.util.Log;
import android.view.View;

import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

import java.util.ArrayList;

public class ItemClickListener implements BaseEffectsAdapter.OnItemClickListener {

    public final ArrayList items;
    public final EffectsActivity activity;

    public ItemClickListener(EffectsActivity activity, ArrayList itemsList) {
        this.activity = activity;
        items = itemsList;
    }

    @Override
    public void onItemClick(View v, int position) {
        EffectItem item = (EffectItem) items.get(position);
        if (this.activity.selectedIndex != position) {
            // getItem returns null for an out-of-range index, so a tap with no valid previous
            // index skips clearing the old flag.
            EffectItem lastSelected = this.activity.adapter.getItem(this.activity.selectedIndex);
            if (lastSelected != null) {
                lastSelected.selected = false;
            }

            EffectsActivity.player.pause();
            this.activity.videoView.pause();
            this.activity.selectedIndex = position;
            this.activity.selectedEffect = item;
            this.activity.seekBar.setProgress(0);
            this.activity.positionText.setText("00:00");
            EffectsActivity.player.seekTo(0);
            EffectsActivity.player.play();
            this.activity.videoView.start();
            Log.e("ASdsadsakdsaj", " 3333");
            this.activity.videoView.seekTo(0);
            this.activity.playButton.setImageResource(R.drawable.ic_pause);
        } else {
            // Here selected tracks playing: true pauses, false resumes, and the flip below keeps
            // the flag in step with playback.
            if (item.selected) {
                EffectsActivity.player.pause();
                this.activity.videoView.pause();
                this.activity.playButton.setImageResource(R.drawable.ic_play);
            } else {
                EffectsActivity.player.play();
                this.activity.videoView.start();
                this.activity.playButton.setImageResource(R.drawable.ic_pause);
            }
        }
        item.selected = !item.selected;

        this.activity.adapter.notifyDataSetChanged();
        // Position indexes EffectPresets.effectParams directly, so the list must hold the presets
        // in that array's order.
        EffectsActivity.player.setEffects(EffectPresets.effectParams[position]);
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }
}
