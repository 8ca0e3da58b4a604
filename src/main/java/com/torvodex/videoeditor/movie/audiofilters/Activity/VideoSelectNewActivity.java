/*
 * Shows a video picker with two tabs, Videos and File Manager, and gives each tab's fragment the
 * caller's "video_type" and "video_index" extras. onCreate stores the instance in the static
 * currentActivity, shows a non-cancelable loading dialog, and builds the tabs two seconds later on
 * the main thread. The TabLayout and ViewPager are linked both ways, so swiping and tapping keep
 * the same page selected.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ads.AdHelper;
import app.media.browser.FileManagerFragment;
import app.media.browser.VideoSelectFragment;
import app.ui.handlers.StorageActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;

public class VideoSelectNewActivity extends StorageActivity {
    /**
     * Read by TrimVideoActivity, which finishes this picker after a successful trim.
     */
    public static Activity currentActivity;
    /**
     * Static, so each showLoadingDialog call replaces it, and it holds the last dialog created by
     * any instance.
     */
    public static Dialog loadingDialog;
    public Context context;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView backButton;
    public String videoType = "";
    public String videoIndex = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select_new);
        context = this;
        currentActivity = this;
        AdHelper.showBannerAd(this);
        // Both extras are stored here and copied into every fragment bundle that getItem builds.
        videoType = getIntent().getStringExtra("video_type");
        videoIndex = getIntent().getStringExtra("video_index");
        showLoadingDialog(context);
        // The Handler posts to the main thread after 2000 ms; until then the tab views are not
        // looked up and the loading dialog stays on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoSelectNewActivity.this.setupTabs();
            }
        }, 2000L);

    }

    public void showLoadingDialog(Context context) {
        loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadingDialog.setContentView(R.layout.progress);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        // The layout params are copied from the dialog window, set to wrap their content and
        // applied after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(loadingDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.getWindow().setAttributes(lp);
        }
    }

    public final void setupTabs() {
        // Makes sure saveDir exists before the tabs and their fragments are created.
        File dir = MyApplication.saveDir;
        if (!dir.exists()) {
            dir.mkdirs();
        }

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        backButton = findViewById(R.id.imgBack);

        // The order in which tabs are added sets their positions: Videos is 0 and File Manager is
        // 1, matching getItem.
        TabLayout.Tab tabVideos = tabLayout.newTab();
        tabVideos.setText("Videos");
        tabLayout.addTab(tabVideos);

        TabLayout.Tab tabFileManager = tabLayout.newTab();
        tabFileManager.setText("File Manager");
        tabLayout.addTab(tabFileManager);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the number of tabs added above, so each new tab needs a
        // matching position in getItem(int).
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        styleTabTexts();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Swiping the pager moves the tab indicator, and the listener below moves the pager when a
        // tab is tapped, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    public void styleTabTexts() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabCount = vg.getChildCount();
        for (int j = 0; j < tabCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                boolean isTextView = tabViewChild instanceof TextView;
            }
        }
    }

    /**
     * An inner class rather than a static one, so getItem can read the outer activity's videoType
     * and videoIndex.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public int pageCount;

        public TabPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle;
            // Position 0 gives VideoSelectFragment, 1 gives FileManagerFragment, and any other
            // position returns null; getCount is the tab count, 2, so only 0 and 1 are requested.
            if (position == 0) {
                Fragment videoSelectFragment = new VideoSelectFragment();
                bundle = new Bundle();
                // Both fragments receive the same two keys, so each sees the same type and index
                // whichever tab is open.
                bundle.putString("video_type", videoType);
                bundle.putString("video_index", videoIndex);
                videoSelectFragment.setArguments(bundle);
                return videoSelectFragment;
            } else if (position != 1) {
                return null;
            } else {
                Fragment fileManagerFragment = new FileManagerFragment();
                bundle = new Bundle();
                bundle.putString("video_type", videoType);
                bundle.putString("video_index", videoIndex);
                fileManagerFragment.setArguments(bundle);
                return fileManagerFragment;
            }
        }
    }
}
