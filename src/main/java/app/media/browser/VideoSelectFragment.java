/*
 * Lists every video row in external MediaStore storage in a grid and opens an editing screen for
 * the one tapped. onCreateView reads the video_type and video_index arguments and starts loader 0.
 * That loader's cursor reaches onLoadFinished, which copies each row into videoList, installs a
 * fresh VideoAdapter and dismisses the shared loading dialog. Each bound cell gets a
 * CellClickListener that either navigates at once or waits for an interstitial to close through
 * AfterAdAction. Both paths choose the target screen from videoType, and a value that matches none
 * of the listed types opens nothing.
 */
package app.media.browser;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdHelper;
import app.model.VideoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.VideoSelectNewActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw LoaderCallbacks type of the framework android.app LoaderManager, not the
 * androidx one, so onLoadFinished and onLoaderReset take an untyped Loader and Object and cast the
 * result to Cursor themselves.
 */
public class VideoSelectFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    /**
     * Log tag for the path logged in onBindViewHolder.
     */
    public String tag = VideoSelectFragment.class.getSimpleName();
    /**
     * The hosting activity, assigned in onCreateView; the adapter's inflater and every Intent
     * below use it, so it stays null until the view has been created.
     */
    public Context context;
    /**
     * Reused across loads: onLoadFinished clears and refills this same list, and each new adapter
     * holds a reference to it rather than a copy.
     */
    public ArrayList<VideoItem> videoList = new ArrayList<>();
    public VideoAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_video, viewGroup, false);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Arguments override the empty-string defaults. getString returns null when video_type is
        // absent, and the click handlers call equalsIgnoreCase on videoType, so callers must
        // supply it.
        if (getArguments() != null) {
            videoType = getArguments().getString("video_type");
            videoIndex = getArguments().getString("video_index", "");
        }
        Log.e("TAg_vvvv", videoIndex + "--" + videoType);
        context = getActivity();
        // initLoader reuses a loader 0 that already exists in the activity and redelivers its last
        // cursor; otherwise onCreateLoader builds one. onLoadFinished depends on recyclerView and
        // context, which are both assigned above this call.
        getActivity().getLoaderManager().initLoader(0, null, this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        return view;
    }

    /**
     * Field initializers run at construction, before onCreateView, so these defaults stay in place
     * when getArguments() is null.
     */
    public String videoType = "";
    public String videoIndex = "";

    /**
     * Passes no projection, selection or selection arguments, so every column of every external
     * video row comes back. With no sort direction given, rows are ordered by DATE_MODIFIED
     * ascending. The id and Bundle parameters are ignored.
     */
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        CursorLoader cursorLoader =
                new CursorLoader(
                        getActivity(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Video.Media.DATE_MODIFIED);
        return cursorLoader;
    }

    /**
     * Reads the file path and display name of each row. getColumnIndexOrThrow throws
     * IllegalArgumentException if either column is missing. A redelivered cursor was read to its
     * end before, so it is moved back before the first row. An empty cursor gives an empty grid.
     */
    public void onLoadFinished(Loader loader, Object obj) {
        Cursor cursor = (Cursor) obj;
        int pathColumn = cursor.getColumnIndexOrThrow("_data");
        int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
        Boolean.valueOf(false);
        this.videoList.clear();
        cursor.moveToPosition(-1);
        while (true) {


            if (!cursor.moveToNext()) {
                break;
            }

            String path = cursor.getString(pathColumn);
            String displayName = cursor.getString(nameColumn);

            // Only the path and display name come from the cursor; the MIME type and size are
            // empty, the duration is the string "0" and the selected flag is false.
            this.videoList.add(new VideoItem(path, "", "0", Boolean.valueOf(false), "", displayName));
        }
        // videoList is cleared before the rows are read, and a new adapter is built over the whole
        // list on every finished load.
        adapter = new VideoAdapter(this.videoList, this.context);
        recyclerView.setAdapter(adapter);
        // The loading dialog is a static field on VideoSelectNewActivity. It is dismissed and
        // cleared only while it is showing, so a non-null dialog that is not showing is left in
        // place.
        Dialog dialog = VideoSelectNewActivity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            VideoSelectNewActivity.loadingDialog.dismiss();
            VideoSelectNewActivity.loadingDialog = null;
        }
    }

    /**
     * Rows were already copied into VideoItem objects, so no reference to the cursor being reset
     * remains.
     */
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Binds VideoItem entries to cells inflated from layout_video_cell, using one holder class for
     * every view type.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<VideoItem> videos;
        public Context context;
        /**
         * Read only by getItemViewType; the grid's three columns come from the GridLayoutManager.
         */
        public int spanCount = 5;


        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView thumbnail;
            public LinearLayout container;

            public VideoViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.txtName);



                thumbnail = itemView.findViewById(R.id.imageview);
                container = itemView.findViewById(R.id.lyMain);
            }
        }

        @Override
        public int getItemViewType(int i) {
            // Every fifth position, starting at 0, is type 2 and the rest are type 0. Position 10
            // gives 10 % 5 == 0, so type 2; position 7 gives 2, so type 0. onCreateViewHolder
            // ignores the type, so both render the same cell.
            if (i % this.spanCount == 0) {
                return 2;

            }
            return 0;
        }

        public VideoAdapter(List<VideoItem> videos, Context context) {
            this.context = context;
            this.videos = videos;
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the fragment's context, which is the same activity object the adapter received
            // in onLoadFinished.
            LayoutInflater inflater = LayoutInflater.from(VideoSelectFragment.this.context);
            View view = inflater.inflate(R.layout.layout_video_cell, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder holderss = (VideoViewHolder) holder;
            Log.e(tag, videos.get(position).path + "--");


            holderss.nameView.setText(videos.get(position).displayName);
            // Glide decodes the thumbnail straight from the file path and crops it to fill the
            // ImageView. DiskCacheStrategy.RESOURCE caches only the decoded, transformed image on
            // disk, not the source file.
            Glide.with(context).load(videos.get(position).path).centerCrop().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holderss.thumbnail);
            // A new listener is created on every bind and captures the position at bind time, so a
            // recycled holder is given a fresh listener for its new position.
            holderss.container.setOnClickListener(
                    new CellClickListener(this, position));
        }

        // Shows an interstitial first when one is due; AfterAdAction then opens the editor.
        public class CellClickListener implements View.OnClickListener {

            public final VideoAdapter adapter;
            /**
             * Index into adapter.videos fixed at bind time; both onClick and AfterAdAction read
             * the chosen path through it.
             */
            public final int position;

            public CellClickListener(VideoAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            public void onClick(View view) {
                // When showInterstitialAd returns true, navigation is deferred: an AfterAdAction
                // is set on the shared MyApplication.interstitialAd and opens the screen in
                // onAdClosed. When it returns false, the selection below runs at once.
                if (AdHelper.showInterstitialAd(adapter.context, true)) {
                    MyApplication.interstitialAd.setAdListener(new AfterAdAction(this));
                } else {
                    // v_merge, v_join, v_cut, v_video_to_mp3 and v_video_voice open
                    // TrimVideoActivity, and v_add opens TrimAudioActivity. Matching ignores case.
                    // Each Intent carries the path as VideoPath, along with video_type and
                    // video_index passed through unchanged.
                    if (videoType.equalsIgnoreCase("v_merge"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", adapter.videos.get(position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);

                    } else if (videoType.equalsIgnoreCase("v_join"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", adapter.videos.get(position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_add"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimAudioActivity.class);
                        intent.putExtra("VideoPath", adapter.videos.get(position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_cut"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", adapter.videos.get(position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_video_to_mp3"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", adapter.videos.get(position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_video_voice"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", adapter.videos.get(position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    }
                }
            }

            /**
             * Keeps the click's listener so that onAdClosed reads the same adapter and position
             * after the ad is dismissed.
             */
            public class AfterAdAction extends AdListener {
                public final CellClickListener cellClickListener;

                public AfterAdAction(CellClickListener cellClickListener) {
                    this.cellClickListener = cellClickListener;
                }

                @Override
                public void onAdClosed() {
                    // Calls showInterstitialAd again, with false, before navigating, and ignores
                    // its return value.
                    AdHelper.showInterstitialAd(cellClickListener.adapter.context, false);
                    // Repeats the videoType selection and extras from onClick's immediate branch,
                    // so a change to either copy must be made in the other.
                    if (videoType.equalsIgnoreCase("v_merge"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", cellClickListener.adapter.videos.get(cellClickListener.position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);

                    } else if (videoType.equalsIgnoreCase("v_join"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", cellClickListener.adapter.videos.get(cellClickListener.position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_add"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimAudioActivity.class);
                        intent.putExtra("VideoPath", cellClickListener.adapter.videos.get(cellClickListener.position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_cut"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", cellClickListener.adapter.videos.get(cellClickListener.position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_video_to_mp3"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", cellClickListener.adapter.videos.get(cellClickListener.position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    } else if (videoType.equalsIgnoreCase("v_video_voice"))
                    {
                        Intent intent = new Intent(VideoSelectFragment.this.context, TrimVideoActivity.class);
                        intent.putExtra("VideoPath", cellClickListener.adapter.videos.get(cellClickListener.position).path);
                        intent.putExtra("video_type", videoType);
                        intent.putExtra("video_index", videoIndex);
                        VideoSelectFragment.this.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so values reach
     * the fragment through getArguments instead.
     */
    public VideoSelectFragment() {
        Boolean.valueOf(false);
    }
}
