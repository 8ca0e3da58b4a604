/*
 * Shows a more-apps screen built from MyApplication.moreAppList. One random record fills the
 * header, and every other record fills a grid through AppAdapter. Record fields are reused as
 * display data: path is the name, album is the icon source for Glide, artist is the description,
 * duration is the rating, and title is the link opened with an ACTION_VIEW intent. onCreate builds
 * thumbnailRequest, which each grid cell uses as its loading image, and then calls setupMoreApps.
 * Every tap runs inside a try block, and any failure is only printed.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.model.Record;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.util.ArrayList;
import java.util.Random;

public class MoreAppActivity extends AppCompatActivity {

    /**
     * Glide request for the bundled loader.gif asset, set in onCreate. It stays null if building
     * it throws, and each grid cell passes it to thumbnail().
     */
    public RequestBuilder<Drawable> thumbnailRequest;

    public void setupMoreApps() {
        Random r = new Random();

        GridView grid;

        int app_count = MyApplication.moreAppList.size();
        // Needs at least two records, because nextInt throws for a bound of 0 or less. With 5
        // records it picks 0 to 3, so the last record always stays in the grid.
        final int runCount = r.nextInt(app_count - 1);
        final Record record = MyApplication.moreAppList.get(runCount);
        ArrayList<Record> moreApps = MyApplication.moreAppList;

        ArrayList<Record> arrayList = new ArrayList<Record>();
        // Copies every record except the featured one. For 5 records and runCount 2, the grid gets
        // indexes 0, 1, 3 and 4.
        for (int i = 0; i < moreApps.size(); i++) {
            if (i != runCount) {
                try {
                    arrayList.add(moreApps.get(i));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        grid = findViewById(R.id.gridview);
        // The adapter keeps this filtered list by reference, and its getCount and getView read it
        // directly.
        grid.setAdapter(new AppAdapter(getApplicationContext(), arrayList));
        RelativeLayout moreLayout = findViewById(R.id.lv_root);
        ImageView appIcon = findViewById(R.id.app_logo);
        TextView appTitle = findViewById(R.id.tv_appname);
        TextView appDiscription = findViewById(R.id.tv_discription);
        TextView appRate = findViewById(R.id.txtRating);
        try {
            // The header views and the header listener share one outer try. An exception in any
            // step skips the steps after it.
            Glide.with(getApplicationContext()).load(record.album).diskCacheStrategy(DiskCacheStrategy.ALL).into(appIcon);
            appTitle.setText(record.path);
            appDiscription.setText(record.artist);
            // For example, a duration of 4 shows "4.0". A non-numeric value throws here and jumps
            // to the outer catch. That skips attaching the header click listener. The default
            // locale may print a comma separator.
            appRate.setText(String.format("%.1f", Float.valueOf(String.valueOf(record.duration))));
            try {
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // record is final and captured, so the header always opens the link of
                            // the record chosen when setupMoreApps ran.
                            MoreAppActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(record.title)));
                        } catch (Exception e) {
                            Log.e("============>>>>>>>>", "111111" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e3) {
                Log.e("============>>>>>>>>", "2222222" + e3.getMessage());
                e3.printStackTrace();
            }
        } catch (Exception e4) {
            Log.e("============>>>>>>>>", "33333333" + e4.getMessage());
            e4.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(4871);
        // The display-cutout mode field exists only from Android P, hence the SDK check. On P and
        // later the layout extends into the short-edge cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_more_app);
        try {
            // Disk caching is off, and both override sizes are Integer.MIN_VALUE, which Glide
            // treats as its original-size value, before center cropping.
            RequestOptions centerCrop = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE, Integer.MIN_VALUE).centerCrop();
            Uri loaderUri = Uri.parse("file:///android_asset/loader.gif");
            this.thumbnailRequest = Glide.with(this).load(loaderUri).apply(centerCrop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupMoreApps();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade pair is set right after super.onBackPressed so it applies to the closing
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the same system UI visibility and cutout mode as onCreate each time the screen
        // comes back.
        getWindow().getDecorView().setSystemUiVisibility(4871);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Grid adapter over the filtered records. The super constructor receives no data, so
     * ArrayAdapter's own storage stays empty, and getCount and getView read the items list
     * instead.
     */
    public class AppAdapter extends ArrayAdapter<Record> {

        public Context context;
        public ArrayList<Record> items;

        // Constructor
        public AppAdapter(Context context, ArrayList<Record> arrayList) {
            super(context, R.layout.item_exit);
            this.items = new ArrayList<Record>();
            this.context = context;
            this.items = arrayList;
        }

        public int getCount() {
            return this.items.size();
        }

        public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
            AppViewHolder appListHolder;
            // View holder pattern: a new cell is inflated and its three child views are cached in
            // its tag, so recycled cells reuse the cached holder instead of searching again.
            if (paramView == null) {
                appListHolder = new AppViewHolder();

                paramView = LayoutInflater.from(getContext()).inflate(R.layout.item_exit, paramViewGroup, false);
                appListHolder.title = paramView.findViewById(R.id.tv_name);
                appListHolder.icon = paramView.findViewById(R.id.iv_icon);
                appListHolder.loadingImage = paramView.findViewById(R.id.imgLoading);
                paramView.setTag(appListHolder);
            } else {
                appListHolder = (AppViewHolder) paramView.getTag();
            }
            try {
                appListHolder.title.setText(this.items.get(paramInt).path);

                // loadingImage gets the loader GIF through thumbnailRequest. The icon loads
                // separately from album, with all disk caching on.
                Glide.with(this.context).load("").thumbnail(MoreAppActivity.this.thumbnailRequest).into(appListHolder.loadingImage);
                Glide.with(this.context).load(this.items.get(paramInt).album).diskCacheStrategy(DiskCacheStrategy.ALL).into(appListHolder.icon);


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A new listener is set on every bind. A recycled cell therefore opens the link
                // for the position it now shows, read from items at tap time.
                paramView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(AppAdapter.this.items.get(paramInt).title));
                            MoreAppActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramView;
        }

        public class AppViewHolder {
            public TextView title;
            public ImageView icon;
            public ImageView loadingImage;

            private AppViewHolder() {
            }
        }
    }
}
