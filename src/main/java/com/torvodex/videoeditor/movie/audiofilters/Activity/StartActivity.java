/*
 * Hub screen with a native ad area, two image buttons wired to listener objects that receive this
 * activity, and a three-column grid of more-apps entries loaded from the list saved under
 * moreAppList. The static openHome and openMyCreation helpers both run renameDirectories before
 * starting their target screen. Back press opens ExitActivity instead of leaving this screen.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.ui.handlers.StartBackClickListener;
import app.ui.handlers.StartNextClickListener;
import app.ui.handlers.StorageActivity;
import app.model.Record;
import app.ads.AdHelper;
import app.ads.AppUtils;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends StorageActivity {

    public String logTag = StartActivity.class.getSimpleName();

    public ImageView startImage;
    public ImageView creationImage;
    public Context context;

    public RecyclerView recyclerView;
    public MoreAppAdapter adapter;

    /**
     * Static reference set in onCreate to the newest instance; it keeps pointing there until
     * another instance replaces it.
     */
    public static Activity currentActivity;
    /**
     * Static so outside handler objects holding the activity can trigger navigation; the folders
     * are reconciled first, then HomeActivity opens.
     */
    public static void openHome(StartActivity startActivity) {
        startActivity.renameDirectories();
        Intent intent = new Intent(startActivity.getApplicationContext(), HomeActivity.class);
        startActivity.startActivity(intent);
    }

    public static void openMyCreation(StartActivity startActivity) {
        startActivity.renameDirectories();
        Intent intent = new Intent(startActivity.getApplicationContext(), MyCreationActivity.class);
        startActivity.startActivity(intent);
    }

    public TextView adText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        this.context = this;
        this.currentActivity = StartActivity.this;

        this.startImage = findViewById(R.id.imgStart);
        this.creationImage = findViewById(R.id.imgCreation);
        this.recyclerView = findViewById(R.id.recyclerView_list);

        this.adText = findViewById(R.id.txtAd);
        LinearLayout lyNative = findViewById(R.id.lyNative);
        AdHelper.loadNativeAd(this, lyNative, true);

        // The ad label is decided right after the load call from AdHelper.nativeAd and is not
        // re-checked later in this class.
        if(AdHelper.nativeAd == null){
            this.adText.setVisibility(View.VISIBLE);
        }else {
            this.adText.setVisibility(View.GONE);
        }

        startImage.setOnClickListener(new StartBackClickListener(this));
        creationImage.setOnClickListener(new StartNextClickListener(this));

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The empty list is replaced by the result of loadList; when nothing is saved and it
        // returns null, no adapter is set and the grid stays empty.
        ArrayList<Record> recordArrayList = new ArrayList<>();
        recordArrayList = loadList("moreAppList");
        if(recordArrayList != null){
            adapter = new MoreAppAdapter(recordArrayList, context);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back opens ExitActivity; this activity is not finished here.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(getApplicationContext(), ExitActivity.class));
    }

    /**
     * Moves a folder named after the app under baseDirectory into appDirectory, but only when that
     * folder exists. It then deletes the hidden .Audio and .Video folders inside appDirectory with
     * all their contents, so each navigation clears them again.
     */
    public final void renameDirectories() {
        File toBeRenamed = new File(MyApplication.baseDirectory, getResources().getString(R.string.app_name));

        if (toBeRenamed.exists()) {
            toBeRenamed.renameTo(MyApplication.appDirectory);
        }


        File audioDir = new File(MyApplication.appDirectory.getAbsolutePath(), ".Audio");
        File videoDir = new File(MyApplication.appDirectory.getAbsolutePath(), ".Video");

        Log.e(logTag, "renameDirectory ==> " + audioDir.getAbsolutePath() + "  -->  " + videoDir.getAbsolutePath() + " --> " + toBeRenamed.getAbsolutePath());

        if (audioDir.exists()) {
            AppUtils.deleteRecursive(audioDir);
        }
        if (videoDir.exists()) {
            AppUtils.deleteRecursive(videoDir);
        }
    }

    /**
     * Adapter over the saved Record list, one cell per entry. bannerInterval 5 tags positions 0,
     * 5, 10 and so on with VIEW_TYPE_MOREAPP, and all others with VIEW_TYPE_DATA, while
     * onCreateViewHolder inflates the same cell layout for every type.
     */
    public class MoreAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public List<Record> appList;
        final int VIEW_TYPE_DATA = 0;
        final int VIEW_TYPE_MOREAPP = 2;
        public int bannerInterval = 5;

        public MoreAppAdapter(List<Record> appList, Context context) {
            this.context = context;
            this.appList = appList;
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        @Override
        public int getItemViewType(int position) {

            if (position % bannerInterval == 0){
                return VIEW_TYPE_MOREAPP;
            } else {
                return VIEW_TYPE_DATA;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v1;
            v1 = LayoutInflater.from(context).inflate(R.layout.more_app_cell_2, parent, false);
            return new AppViewHolder(v1);
        }

        /**
         * Binds the record's path as the label and its album as the Glide image source, with the
         * decoded resource cached on disk. A tap opens the record's title as a URI with
         * ACTION_VIEW, using the position captured when the cell was bound.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            AppViewHolder appViewHolder = (AppViewHolder) holder;
            appViewHolder.appNameText.setText(appList.get(position).path);

            Glide.with(StartActivity.this.context).load(appList.get(position).album).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(appViewHolder.iconImage);

            appViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).title)));
                }
            });
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public TextView appNameText;
            public RelativeLayout mainLayout;
            public ImageView iconImage;

            public AppViewHolder(View itemView) {
                super(itemView);
                appNameText = (TextView) itemView.findViewById(R.id.txtAppName);
                mainLayout = (RelativeLayout) itemView.findViewById(R.id.lyMain);
                iconImage = (ImageView) itemView.findViewById(R.id.imgAppIcon);
            }
        }
    }
}
