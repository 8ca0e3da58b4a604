package app.ui.handlers;

import com.google.android.material.tabs.TabLayout;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MyCreationActivity;

/**
 * Only c() acts: it moves viewPager to item tab.d. a() and b() do nothing.
 */
public class TabSelectListener implements TabLayout.d_2 {
    public final MyCreationActivity activity;

    public TabSelectListener(MyCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(TabLayout.g tab) {
        activity.viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void a(TabLayout.g tab) {

    }

    @Override
    public void b(TabLayout.g tab) {

    }
}
