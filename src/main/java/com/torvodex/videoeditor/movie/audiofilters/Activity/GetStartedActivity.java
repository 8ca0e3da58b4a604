/*
 * Opening screen with two shimmering labels and a three-column grid of other apps read through
 * StorageActivity.loadList("moreAppList"). Tapping the start layout opens StartActivity and
 * finishes this screen, so back from StartActivity does not return here. Each grid cell opens its
 * Record's title as a VIEW URI, and the gift image is handled by an ExitClickListener built from
 * this activity.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.model.Record;
import app.shimmer.ShimmerAnimator;
import app.ui.handlers.ExitClickListener;
import app.ui.handlers.StorageActivity;

import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.custom.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

public class GetStartedActivity extends StorageActivity {
    public RelativeLayout mStartLayout;
    public Context context;
    public GetStartedAppAdapter mAdapter;
    public RecyclerView mRecycler_list;
    public ShimmerTextView mTxtGetStarted;
    public ShimmerTextView mTxtSkip;
    public ImageView mImgGift;

    /**
     * Binds each Record's path to the label and its album to the icon through Glide.
     */
    public class GetStartedAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int viewTypeInterval = 5;
        public Context context;
        public List<Record> items;

        public class GetStartedAppViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public RelativeLayout rowLayout;
            public ImageView iconView;

            public GetStartedAppViewHolder(View view) {
                super(view);
                this.textView = (TextView) view.findViewById(R.id.txtAppName);
                this.rowLayout = (RelativeLayout) view.findViewById(R.id.lyMain);
                this.iconView = (ImageView) view.findViewById(R.id.imgAppIcon);
            }
        }

        public GetStartedAppAdapter(List<Record> list, Context context) {
            this.context = context;
            this.items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new GetStartedAppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.more_app_cell_2, viewGroup, false));
        }

        @Override
        public int getItemViewType(int i) {
            // Positions 0, 5, 10… report type 2 and the rest 0; every type gets the same cell
            // layout.
            return i % this.viewTypeInterval == 0 ? 2 : 0;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            GetStartedAppViewHolder getStartedAppViewHolder = (GetStartedAppViewHolder) viewHolder;
            getStartedAppViewHolder.textView.setText(this.items.get(i).path);
            // Loading through the activity context cancels the request when the activity is
            // destroyed. RESOURCE caching keeps the decoded image on disk.
            Glide.with(GetStartedActivity.this.context).load(this.items.get(i).album).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(getStartedAppViewHolder.iconView);
            getStartedAppViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind. A URI no app can handle makes
                    // startActivity throw ActivityNotFoundException.
                    GetStartedActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(GetStartedAppAdapter.this.items.get(i).title)));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_get_started);
        this.context = this;
        this.mStartLayout = (RelativeLayout) findViewById(R.id.lyStart);
        this.mRecycler_list = (RecyclerView) findViewById(R.id.recyclerView_list);
        this.mTxtGetStarted = (ShimmerTextView) findViewById(R.id.txtGetStarted);
        this.mTxtSkip = (ShimmerTextView) findViewById(R.id.txtSkip);
        this.mImgGift = (ImageView) findViewById(R.id.imgGift);
        // The window is set to draw system bar backgrounds, and the status bar is painted black.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This flag lets setStatusBarColor apply.
        window.setStatusBarColor(Color.BLACK);
        this.mTxtGetStarted.setShimmering(true);
        this.mTxtGetStarted.setReflectionColor(getResources().getColor(R.color.secondaryProgressColor));
        this.mTxtGetStarted.setGradientX(30.0f);
        this.mTxtSkip.setShimmering(true);
        this.mTxtSkip.setReflectionColor(getResources().getColor(R.color.secondaryProgressColor));
        this.mTxtSkip.setGradientX(30.0f);
        // One animator starts the shimmer on both labels after their colours and gradient are set.
        ShimmerAnimator shimmerAnimator = new ShimmerAnimator();
        shimmerAnimator.startShimmer(this.mTxtGetStarted);
        shimmerAnimator.startShimmer(this.mTxtSkip);
        this.mStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetStartedActivity.this.startActivity(new Intent(GetStartedActivity.this, StartActivity.class));
                // Finishing here removes this screen from the back stack once StartActivity is
                // opened.
                GetStartedActivity.this.finish();
            }
        });
        this.mRecycler_list.setHasFixedSize(true);
        this.mRecycler_list.setItemAnimator(new DefaultItemAnimator());
        this.mRecycler_list.setLayoutManager(new GridLayoutManager(this.context, 3));
        ArrayList<Record> loadList = loadList("moreAppList");
        // If loadList returns null the grid gets no adapter and stays empty.
        if (loadList != null) {
            this.mAdapter = new GetStartedAppAdapter(loadList, this.context);
            this.mRecycler_list.setAdapter(this.mAdapter);
        }
        this.mImgGift.setOnClickListener(new ExitClickListener(GetStartedActivity.this));
    }
}
