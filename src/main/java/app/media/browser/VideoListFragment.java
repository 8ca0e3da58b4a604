/*
 * Shows the .mp4 files found directly in the app's output directory as a three-column grid, newest
 * first, and opens a share screen for a tapped video. onCreateView lists and sorts the directory
 * once and builds a VideoItem for each readable video, holding its size text and duration. It then
 * shows either the grid or a no-data layout, depending on whether any video was kept. The nested
 * adapter binds names and thumbnails from each item's path. Its click listener may first hand
 * control to an interstitial ad and launch the share activity only when the ad closes.
 */
package app.media.browser;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdHelper;
import app.ads.AppUtils;
import app.model.VideoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;

import com.torvodex.videoeditor.movie.audiofilters.Activity.ShareVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fields hold the views and the scanned list so that the nested adapter and listeners can
 * reach them.
 */
public class VideoListFragment extends Fragment {
    public Context context;
    public String tag = VideoListFragment.class.getSimpleName();
    public RecyclerView recyclerView;
    public RelativeLayout noDataLayout;
    /**
     * Starts empty and is replaced on each scan. If the output directory cannot be listed, it
     * stays as this empty list, which triggers the no-data layout below.
     */
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtone, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.noDataLayout = (RelativeLayout) view.findViewById(R.id.layoutNoDataFound);
        // The hosting activity is stored here and is what both the grid manager and the adapter
        // receive.
        this.context = getActivity();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        File rootFile = MyApplication.outputDir;
        File[] files;
        // listFiles returns null when the path is not a readable directory. This branch shows the
        // grid only provisionally, because the final visibility is decided after the scan.
        if (rootFile.listFiles() != null) {
            Log.e(tag, "111");
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (!rootFile.isDirectory()) {
                files = null;
            } else {
                // A second listFiles call produces the array that is actually sorted and scanned.
                files = rootFile.listFiles();
                // Sorting newest first means position 0 in the grid is the most recently modified
                // video.
                Arrays.sort(files, new FileDateComparator(this));
            }


            videos = new ArrayList<>();
            // One try per file. A file that throws is skipped, and the scan goes on with the next.
            if (files != null) {
                Log.e(tag, "222");
                for (int i = 0; i < files.length; i++) {
                    try {
                        VideoItem item = new VideoItem();
                        item.path = files[i].getAbsolutePath();

                        File fil = new File(files[i].getAbsolutePath());
                        // The extension is everything from the last "." in the full path. A path
                        // with no dot makes substring(-1) throw, which skips the file.
                        String ext = files[i].getAbsolutePath().substring(files[i].getAbsolutePath().lastIndexOf("."));
                        Log.e("TAG_ext", ext + "---");
                        // Directories and any other extension are skipped before metadata is read;
                        // the match ignores case, so ".MP4" is kept.
                        if (!files[i].isDirectory() && ext.equalsIgnoreCase(".mp4")) {

                            // The mimeType field is filled with the formatted byte length from
                            // AppUtils.
                            item.mimeType = AppUtils.formatFileSize(fil.length());
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            String time;
                            try {
                                retriever.setDataSource(files[i].getAbsolutePath());
                                // The duration comes back as a millisecond string, or null when
                                // the retriever has none.
                                time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                Log.v("time", time);
                            } finally {
                                // Released before parsing, and also when reading fails.
                                retriever.release();
                            }
                            // A null or non-numeric duration makes parseLong throw here, the outer
                            // catch swallows it, and the video is not added.
                            item.duration = AppUtils.formatDuration(Long.parseLong(time));
                            // Only files that reach this point appear, so the list keeps the
                            // sorted order minus the skipped files.
                            videos.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e(tag, "333");
            }
        } else {
            Log.e(tag, "444");
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // This rule sets the final visibility. For example, a directory holding only .jpg files
        // passes the earlier null check but leaves videos empty, so the no-data layout is shown
        // here.
        if (videos == null || videos.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        Log.e(tag, videos.size() + "--");

        // The adapter keeps a reference to this same list, so changes to it without a notify call
        // would desynchronise the grid.
        this.adapter = new VideoAdapter(this.videos, this.context);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Adapter over the scanned VideoItem list; every row uses one cell layout and one holder
     * class.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public List<VideoItem> items;

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public LinearLayout rootLayout;
            public ImageView thumbnailView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.txtName);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.lyMain);
                this.thumbnailView = (ImageView) itemView.findViewById(R.id.imageview);


            }
        }


        public VideoAdapter(List<VideoItem> videos, Context context) {
            this.context = context;
            this.items = videos;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so both values returned by getItemViewType produce the same
            // holder; inflation uses the fragment's context field.
            return new VideoViewHolder(LayoutInflater.from(VideoListFragment.this.context).inflate(R.layout.layout_video_cre_cell, parent, false));
        }

        /**
         * Spacing of the type-2 positions; changing it only alters what getItemViewType returns.
         */
        public int headerInterval = 5;

        // Every headerInterval-th position gets view type 2, the rest type 0.
        @Override
        public int getItemViewType(int position) {
            // With 5, positions 0, 5 and 10 return 2, and positions 1 to 4 return 0.
            return position % this.headerInterval == 0 ? 2 : 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            Log.e(VideoListFragment.this.tag, this.items.get(i).path + "--");
            // Shows the part after the last slash, so a path ending in /Movies/clip.mp4 displays
            // clip.mp4; a path with no slash is shown whole, since -1 plus 1 is 0.
            holder.nameView.setText(this.items.get(i).path.substring(this.items.get(i).path.lastIndexOf("/") + 1));

            // Glide loads the thumbnail from the local file path and caches the decoded resource
            // on disk.
            Glide.with(this.context).load(this.items.get(i).path).centerCrop().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.thumbnailView);
            // Each bind creates a fresh listener that captures this position and indexes items
            // again only when clicked.
            holder.rootLayout.setOnClickListener(new ShareClickListener(VideoAdapter.this, i));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Opens the share screen for the video at a fixed adapter position.
         */
        public class ShareClickListener implements View.OnClickListener {
            public final int position;
            public final VideoAdapter videoAdapter;


            @Override
            public void onClick(View v) {

                // As in the file browser, when this returns true the share intent is only built
                // inside the ad-closed callback.
                if (AdHelper.showInterstitialAd(videoAdapter.context, true)) {
                    // Set on the shared interstitial, as the file browser does, so a later tap's
                    // listener takes its place.
                    MyApplication.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdHelper.showInterstitialAd(videoAdapter.context, false);
                            Intent intent = new Intent(videoAdapter.context, ShareVideoActivity.class);
                            // fileName is the text between the last slash and the last dot, so
                            // clip.mp4 yields clip; every kept item ends in .mp4, so that dot
                            // always follows the slash.
                            intent.putExtra("fileName", videoAdapter.items.get(position).path.substring(videoAdapter.items.get(position).path.lastIndexOf("/") + 1, videoAdapter.items.get(position).path.lastIndexOf(".")));
                            intent.putExtra("filepath", videoAdapter.items.get(position).path);
                            // finish is passed as the string "true", not as a boolean extra.
                            intent.putExtra("finish", "true");
                            VideoListFragment.this.startActivity(intent);
                        }
                    });
                } else {

                    // Immediate launch, used when showInterstitialAd returned false; the extras
                    // match the callback branch.
                    Intent intent = new Intent(videoAdapter.context, ShareVideoActivity.class);
                    intent.putExtra("fileName", videoAdapter.items.get(position).path.substring(videoAdapter.items.get(position).path.lastIndexOf("/") + 1, videoAdapter.items.get(position).path.lastIndexOf(".")));
                    intent.putExtra("filepath", videoAdapter.items.get(position).path);
                    intent.putExtra("finish", "true");
                    VideoListFragment.this.startActivity(intent);
                }


            }

            public ShareClickListener(VideoAdapter videoAdapter, int i) {
                this.videoAdapter = videoAdapter;
                position = i;
            }
        }
    }


}
