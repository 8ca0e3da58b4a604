/*
 * Click handler for one breadcrumb entry: it sets the browser's root to the value stored at its
 * position and reloads that directory.
 */
package app.media.browser;

import android.view.View;

public class SelectOptionClickListener implements View.OnClickListener {
    public final FileManagerFragment.PathAdapter adapter;
    public final int position;

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, so it must still index a valid crumb
        // when tapped.
        adapter.fragment.rootPath = adapter.crumbs.get(position).value;
        adapter.fragment.loadDirectory(adapter.fragment.rootPath);

    }

    public SelectOptionClickListener(FileManagerFragment.PathAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
