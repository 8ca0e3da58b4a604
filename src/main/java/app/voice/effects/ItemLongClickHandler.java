/*
 * Long-press handler for one row: it forwards the view and the holder's current adapter position
 * to the adapter's listener, if one is set.
 */
package app.voice.effects;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemLongClickHandler implements View.OnLongClickListener {
    public final BaseEffectsAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ItemLongClickHandler(BaseEffectsAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(final View v) {
        BaseEffectsAdapter.OnItemClickListener listener = this.adapter.listener;
        // Both paths return true, which consumes the long press, so Android does not also fire the
        // row's click.
        if (listener != null) {
            listener.onItemLongClick(v, this.holder.getAdapterPosition());
            return true;
        }
        return true;
    }
}
