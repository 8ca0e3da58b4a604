/*
 * Shows effect names in a RecyclerView and passes taps on a row to a listener. Rows are inflated
 * from a fixed layout, and each bind draws the item as selected or plain from its selected flag.
 * Changing which item is selected is up to the listener's owner, who must then notify the adapter.
 */
package app.audio.fx.voice.core.effects.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.effects.EffectItem;

import com.torvodex.videoeditor.movie.audiofilters.R;

import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface EffectSelectListener {
        void onEffectSelected(EffectItem effect, int position);
    }

    public Context context;
    /**
     * The adapter keeps the caller's list itself, so the caller must notify the adapter after
     * changing it.
     */
    public ArrayList<EffectItem> effects;
    /**
     * Null until the owner sets it; taps are ignored while it is null.
     */
    public EffectSelectListener listener;

    public EffectAdapter(Context context, ArrayList<EffectItem> effects) {
        this.context = context;
        this.effects = effects;
    }

    public static class EffectHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public EffectHolder(View view) {
            super(view);
            name = view.findViewById(R.id.bass_effect_name);
        }
    }

    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(LayoutInflater.from(context).inflate(R.layout.bass_effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        EffectItem effect = effects.get(position);
        holder.name.setText(effect.name);
        // Both branches set the background and the color on every bind because holders are
        // recycled, so a selected look would otherwise carry over to another row.
        holder.name.setBackgroundResource(effect.selected ? R.drawable.bg_sound_effect_selected : R.drawable.bg_sound_effect);
        holder.name.setTextColor(ContextCompat.getColor(context, effect.selected ? R.color.colorEffectSelected : R.color.colorBlack));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than taken from the bind, since
            // rows can move after binding; NO_POSITION means the row is being removed and the tap
            // is dropped.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onEffectSelected(effects.get(at), at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }
}
