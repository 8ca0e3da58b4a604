package app.ui.handlers;

import com.google.android.material.tabs.TabLayout;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MyCreationActivity;

/**
 * Only onTabSelected acts: it moves viewPager to the tab's position. The other two do nothing.
 */
public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final MyCreationActivity activity;

    public TabSelectListener(MyCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
