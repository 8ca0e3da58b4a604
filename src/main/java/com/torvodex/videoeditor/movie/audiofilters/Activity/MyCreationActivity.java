/*
 * Shows the user's saved output in two tabs, videos and audio, each a fragment supplied by
 * CreationPagerAdapter inside a ViewPager. Page swipes update the selected tab through
 * TabLayoutOnPageChangeListener, and tab selection is handled by TabSelectListener. Leaving with
 * the back key also releases any MediaPlayer held in RingtoneListFragment.currentPlayer and clears
 * that static field.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.AdHelper;
import app.media.browser.RingtoneListFragment;
import app.media.browser.VideoListFragment;
import app.ui.handlers.BackClickListener;
import app.ui.handlers.StorageActivity;
import app.ui.handlers.TabSelectListener;

import com.google.android.material.tabs.TabLayout;
import com.torvodex.videoeditor.movie.audiofilters.R;

public class MyCreationActivity extends StorageActivity {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        AdHelper.showBannerAd(this);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.imgBack);

        // The tab order must match the pager positions in CreationPagerAdapter.getItem(int). The first
        // tab is "Videos" (page 0), the second "Audio" (page 1).
        TabLayout.Tab videosTab = tabLayout.newTab();
        videosTab.setText("Videos");
        tabLayout.addTab(videosTab);
        TabLayout.Tab audioTab = tabLayout.newTab();
        audioTab.setText("Audio");
        tabLayout.addTab(audioTab);
        // GRAVITY_FILL spreads the two tabs across the full width of the strip.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tab count, so adding a tab also needs a case in getItem(int).
        // Otherwise that page returns null.
        final CreationPagerAdapter adapter = new CreationPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        findTabTextViews();

        backButton.setOnClickListener(new BackClickListener(this));

        // Swipes move the tab indicator here. The reverse path, from a tab tap to a page, depends
        // on TabSelectListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabSelectListener(this));
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. Then the shared player is released and set to null, and
        // the null check skips this step when nothing is held.
        super.onBackPressed();

        MediaPlayer mediaPlayer = RingtoneListFragment.currentPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            RingtoneListFragment.currentPlayer = null;
        }
    }

    public void findTabTextViews() {
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = slidingTabStrip.getChildCount();
        for (int j = 0; j < tabsCount; j++) {

            ViewGroup tabViewChild = (ViewGroup) slidingTabStrip.getChildAt(j);
            int tabChildCount = tabViewChild.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                boolean isTextView = tabViewChild.getChildAt(i) instanceof TextView;
            }
        }
    }


    /**
     * FragmentPagerAdapter asks getItem for a page's fragment only when it first needs it.
     * tabCount is fixed when the adapter is built.
     */
    public class CreationPagerAdapter extends FragmentPagerAdapter {
        public int tabCount;

        public CreationPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new VideoListFragment();
                case 1:
                    return new RingtoneListFragment();
                default:
                    return null;
            }
        }
    }
}
