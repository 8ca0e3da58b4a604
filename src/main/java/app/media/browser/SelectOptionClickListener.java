package app.media.browser;

import android.view.View;

public class SelectOptionClickListener implements View.OnClickListener {
    public final FileManagerFragment.PathAdapter holder;
    public final int position;

    @Override
    public void onClick(View v) {
        // Reloads from the crumb at the position that was fixed when this listener was bound.
        holder.fragment.rootPath = holder.crumbs.get(position).value;
        holder.fragment.loadDirectory(holder.fragment.rootPath);

    }

    public SelectOptionClickListener(FileManagerFragment.PathAdapter pathAdapter, int i) {
        holder = pathAdapter;
        position = i;
    }
}
