package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.j.a.e_2;
import b.j.a.j;
import b.j.a.q;

import app.ads.AdHelper;
import app.media.browser.RingtoneListFragment;
import app.media.browser.VideoListFragment;
import app.ui.handlers.BackClickListener;
import app.ui.handlers.StorageActivity;
import app.ui.handlers.TabSelectListener;

import com.google.android.material.tabs.TabLayout;
import com.torvodex.videoeditor.movie.audiofilters.R;

/**
 * Shows saved creations in two tabs: videos at page 0 and audio at page 1.
 */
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

        // The tab order must match the pager positions in CreationPagerAdapter.a(int). The first
        // tab is "Videos" (page 0), the second "Audio" (page 1).
        TabLayout.g videosTab = tabLayout.d();
        videosTab.a("Videos");
        tabLayout.a(videosTab);
        TabLayout.g audioTab = tabLayout.d();
        audioTab.a("Audio");
        tabLayout.a(audioTab);
        tabLayout.setTabGravity(0);

        // The page count comes from the tab count, so adding a tab also needs a case in a(int).
        // Otherwise that page returns null.
        final CreationPagerAdapter adapter = new CreationPagerAdapter(e(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        findTabTextViews();

        backButton.setOnClickListener(new BackClickListener(this));

        // Both directions are wired: a listener on the pager here, and one on the tab layout
        // below.
        viewPager.a(new TabLayout.h(tabLayout));
        tabLayout.a(new TabSelectListener(this));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The player is shared through a static field. It is released after leaving and then
        // nulled, so the stale instance is not released twice.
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


    public class CreationPagerAdapter extends q {
        public int tabCount;

        public CreationPagerAdapter(j fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public int a() {
            return tabCount;
        }

        @Override
        public e_2 a(int position) {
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
