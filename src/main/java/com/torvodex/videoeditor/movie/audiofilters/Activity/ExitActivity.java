/*
 * Exit confirmation screen that also lists other apps read through
 * StorageActivity.loadList("moreAppList") in a single-column list. Yes finishes
 * StartActivity.currentActivity and this screen, No finishes only this screen, and the rate label
 * opens this package's store page. An intent extra "showExit" decides whether back may close the
 * screen and, when true, hides the top layout.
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
import android.widget.Button;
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

import app.model.Record;
import app.shimmer.ShimmerAnimator;
import app.ui.handlers.StorageActivity;

import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.custom.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

public class ExitActivity extends StorageActivity {
    public Context context;
    public ExitAppAdapter mAdapter;
    public RecyclerView mRecycler_list;
    public RelativeLayout mlyTop;
    public Button mBtnYes;
    public Button mBtnNo;
    public ShimmerTextView mTxtRateUs;
    /**
     * Defaults to false, so back is ignored unless the launching intent sets "showExit" to true.
     */
    public Boolean showExit = Boolean.valueOf(false);

    /**
     * Shows each Record's path as the label and loads its album into the icon. Tapping a row opens
     * its title as a VIEW URI.
     */
    public class ExitAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int viewTypeInterval = 5;
        public Context context;
        public List<Record> items;

        public class ExitAppViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public ImageView iconView;
            public LinearLayout rowLayout;

            public ExitAppViewHolder(View view) {
                super(view);
                this.textView = (TextView) view.findViewById(R.id.txtAppName);
                this.iconView = (ImageView) view.findViewById(R.id.imgAppIcon);
                this.rowLayout = (LinearLayout) view.findViewById(R.id.lyInstall);
            }
        }

        public ExitAppAdapter(List<Record> list, Context context) {
            this.context = context;
            this.items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ExitAppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.more_app_cell, viewGroup, false));
        }

        @Override
        public int getItemViewType(int i) {
            // Positions 0, 5, 10… report type 2 and the others 0; onCreateViewHolder inflates the
            // same cell for both.
            return i % this.viewTypeInterval == 0 ? 2 : 0;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ExitAppViewHolder exitAppViewHolder = (ExitAppViewHolder) viewHolder;
            exitAppViewHolder.textView.setText(this.items.get(i).path);
            // Glide bound to the activity context ties the load to the activity's lifecycle.
            // RESOURCE caching stores the decoded, transformed image on disk.
            Glide.with(ExitActivity.this.context).load(this.items.get(i).album).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(exitAppViewHolder.iconView);
            exitAppViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time. If no app handles the URI,
                    // startActivity throws ActivityNotFoundException.
                    ExitActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ExitAppAdapter.this.items.get(i).title)));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When showExit is false the back press is swallowed, so only the Yes or No buttons leave
        // the screen.
        if (this.showExit.booleanValue()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_exit);
        this.context = this;
        this.mRecycler_list = (RecyclerView) findViewById(R.id.recyclerView_list);
        this.mlyTop = (RelativeLayout) findViewById(R.id.lyTop);
        this.mBtnYes = (Button) findViewById(R.id.btnYes);
        this.mBtnNo = (Button) findViewById(R.id.btnNo);
        this.mTxtRateUs = (ShimmerTextView) findViewById(R.id.txtRateUs);
        Window window = getWindow();
        // This flag is needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        this.mTxtRateUs.setShimmering(true);
        this.mTxtRateUs.setReflectionColor(getResources().getColor(R.color.secondaryProgressColor));
        this.mTxtRateUs.setGradientX(30.0f);
        // Starts the shimmer animation on the rate label after its shimmer settings are applied.
        new ShimmerAnimator().startShimmer(this.mTxtRateUs);
        // Without the extra, showExit keeps its false default and the top layout stays visible.
        if (getIntent().hasExtra("showExit")) {
            this.showExit = Boolean.valueOf(getIntent().getBooleanExtra("showExit", false));
            if (this.showExit.booleanValue()) {
                this.mlyTop.setVisibility(View.GONE);
            }
        }
        this.mTxtRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + ExitActivity.this.getPackageName())));
            }
        });
        this.mRecycler_list.setHasFixedSize(true);
        this.mRecycler_list.setItemAnimator(new DefaultItemAnimator());
        this.mRecycler_list.setLayoutManager(new GridLayoutManager(this.context, 1));
        ArrayList<Record> loadList = loadList("moreAppList");
        // A null list leaves the RecyclerView without an adapter, so nothing is listed.
        if (loadList != null) {
            this.mAdapter = new ExitAppAdapter(loadList, this.context);
            this.mRecycler_list.setAdapter(this.mAdapter);
        }
        this.mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the start screen held in StartActivity's static field as well as this
                // one.
                StartActivity.currentActivity.finish();
                ExitActivity.this.finish();
            }
        });
        this.mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitActivity.this.finish();
            }
        });
    }
}
