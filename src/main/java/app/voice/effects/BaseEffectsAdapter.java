/*
 * Base RecyclerView adapter for the effect picker. It holds the context, the item list and an
 * optional click listener, and it creates and binds rows by casting itself to EffectsAdapter to
 * reach the activity and the row holder. Each bind fills the icon and name, marks the row whose
 * item is the activity's selected effect, and attaches fresh click and long-click handlers that
 * forward to listener.
 */
package app.voice.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvodex.videoeditor.movie.audiofilters.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEffectsAdapter<T> extends RecyclerView.Adapter {

    /**
     * May stay null; the handlers read it at click time, so a listener set after rows are bound
     * still receives clicks.
     */
    public OnItemClickListener listener;
    public Context context;
    public List<T> items;

    public BaseEffectsAdapter(Context context, ArrayList<T> data) {
        this.context = context;
        this.items = data;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.ViewHolder viewHolder = (BaseViewHolder) holder;
        // The holder's current adapter position picks the item, not the position argument; for -1,
        // getItem returns null, which skips filling but still attaches the handlers.
        int adapterPosition = viewHolder.getAdapterPosition();
        // Precondition: this adapter must be an EffectsAdapter, or this cast throws
        // ClassCastException.
        EffectsAdapter effectsAdapter = (EffectsAdapter) this;
        EffectItem item = (EffectItem) effectsAdapter.getItem(adapterPosition);
        if (item != null && viewHolder instanceof EffectsAdapter.EffectViewHolder) {
            EffectsAdapter.EffectViewHolder effectHolder = (EffectsAdapter.EffectViewHolder) viewHolder;
            effectHolder.icon.setImageResource(item.iconResId);
            effectHolder.nameView.setText(item.name);
            // Highlight the currently selected effect
            if (item == effectsAdapter.activity.getSelectedEffect()) {
                effectHolder.container.setBackgroundResource(R.drawable.bg_sound_effect_selected);
                effectHolder.nameView.setTextColor(effectsAdapter.activity.getResources().getColor(R.color.colorEffectSelected));
            } else {
                effectHolder.container.setBackgroundResource(R.drawable.bg_sound_effect);
                effectHolder.nameView.setTextColor(effectsAdapter.activity.getResources().getColor(R.color.colorBlack));
            }
        }
        // New handler objects are made on each bind; each one looks up the position again when the
        // click happens.
        viewHolder.itemView.setOnClickListener(new ItemClickHandler(this, viewHolder));
        viewHolder.itemView.setOnLongClickListener(new ItemLongClickHandler(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseEffectsAdapter effectsAdapter = (EffectsAdapter) this;
        return new EffectsAdapter.EffectViewHolder(LayoutInflater.from(effectsAdapter.context).inflate(R.layout.simple_effect_item, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public T getItem(int index) {
        // Returns null instead of throwing when the list is missing or the index is out of range,
        // e.g. -1 or size().
        if (this.items == null || index <= -1 || index >= this.items.size())
            return null;

        return this.items.get(index);
    }
}
