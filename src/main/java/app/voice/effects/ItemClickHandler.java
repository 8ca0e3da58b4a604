/*
 * Click handler for one row: at click time it reads the adapter's listener and the holder's
 * current adapter position and forwards both. It does nothing while no listener is set.
 */
package app.voice.effects;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickHandler implements View.OnClickListener {
    public final BaseEffectsAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemClickHandler(BaseEffectsAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        BaseEffectsAdapter.OnItemClickListener listener = this.adapter.listener;
        if (listener != null) {
            listener.onItemClick(v, this.holder.getAdapterPosition());
        }
    }
}
