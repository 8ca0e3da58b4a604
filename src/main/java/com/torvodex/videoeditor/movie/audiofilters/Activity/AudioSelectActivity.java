/*
 * Shows the device's audio files and returns the chosen file's path to the caller. onCreate starts
 * a CursorLoader over MediaStore audio. onLoadFinished passes the cursor to loadAudios, which
 * groups rows by parent folder, flattens them into videoList and installs a new AudioListAdapter.
 * The adapter previews rows through one static MediaPlayer and marks the playing row with
 * selectedPosition. A row tap returns "AudioPath" with result code 1991, and back returns an empty
 * path with the same code. When AdHelper.showInterstitialAd returns true, the result and finish
 * wait for the ad's onAdClosed.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;

import app.model.VideoFolder;
import app.model.VideoItem;
import app.ui.handlers.AudioSearchWatcher;
import app.ads.AdHelper;
import app.ads.AppUtils;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    /**
     * Static, so one player is shared by every row and every adapter instance. Each play tap
     * releases it and builds a new one, and onPause releases it through stopPlayer.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set to the tapped row's index each time play is pressed.
     */
    public static int currentPosition = -1;
    public ImageView imgClose;
    public RecyclerView recyclerView;
    public Context context;
    public AudioListAdapter listAdapter;
    public ImageView imgBack;
    public EditText edSearch;
    public String tag = AudioSelectActivity.class.getSimpleName();
    /**
     * One VideoFolder per distinct parent directory, in the order loadAudios first meets it.
     */
    public ArrayList<VideoFolder> name = new ArrayList<>();
    /**
     * The flattened list handed to the adapter, which keeps this same list object as items.
     */
    public ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * A separate list holding the same VideoItem objects as videoList, filled once per load.
     */
    public ArrayList<VideoItem> originalList = new ArrayList<>();
    /**
     * Inside loadAudios, true when the current row's folder is already in name. The constructor
     * sets it to false, so it is never null.
     */
    public Boolean loadedAll;

    /** Groups the audio rows of the cursor by their parent folder and shows them in the list. */
    public void loadAudios(Cursor cursor) {
        // name, videoList and originalList start empty on each call, so a reloaded cursor
        // replaces the rows instead of adding to them.
        this.name = new ArrayList<>();
        this.videoList = new ArrayList<>();
        this.originalList = new ArrayList<>();
        // The loader's null projection returns every column, so these lookups find the named
        // columns. getColumnIndexOrThrow throws IllegalArgumentException if one is absent.
        int pathColumn = cursor.getColumnIndexOrThrow("_data");
        int sizeColumn = cursor.getColumnIndexOrThrow("_size");
        int durationColumn = cursor.getColumnIndexOrThrow("duration");
        int artistColumn = cursor.getColumnIndexOrThrow("artist");
        int nameColumn = cursor.getColumnIndexOrThrow("_display_name");
        Boolean bool = false;
        this.loadedAll = bool;
        int i = 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(pathColumn);
            String size = cursor.getString(sizeColumn);
            String duration = cursor.getString(durationColumn);
            String displayName = cursor.getString(nameColumn);
            String artist = cursor.getString(artistColumn);
            // A null duration or size becomes "0" so Long.parseLong below does not throw. A
            // non-numeric string would still throw NumberFormatException.
            if (duration == null) {
                duration = "0";
            }
            if (size == null) {
                size = "0";
            }
            // The parent directory's absolute path is the grouping key, so /x/Music/a.mp3 and
            // /x/Music/b.mp3 land in the same folder.
            File parentFile = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParentFile();
            int i2 = 0;
            // Linear search over the folders found so far. On a match, i2 is that folder's index
            // and loadedAll is true. Otherwise the loop ends with loadedAll false, and a new
            // folder is appended below, so each row costs one pass over name.
            while (true) {
                if (i2 >= this.name.size()) {
                    i2 = i;
                    break;
                }
                if (this.name.get(i2).name.equals(parentFile.getAbsolutePath())) {
                    this.loadedAll = true;
                    break;
                }
                this.loadedAll = bool;
                i2++;
            }
            if (this.loadedAll) {
                // The folder's list is rebuilt as a copy of its old items plus the new one, then
                // stored back on the folder.
                ArrayList<VideoItem> arrayList = new ArrayList<>();
                arrayList.addAll(this.name.get(i2).videos);
                arrayList.add(new VideoItem(path, AppUtils.formatFileSize(Long.parseLong(size)), AppUtils.formatDuration(Long.parseLong(duration)), bool, artist, displayName));
                this.name.get(i2).videos = arrayList;
            } else {
                ArrayList<VideoItem> arrayList2 = new ArrayList<>();
                arrayList2.add(new VideoItem(path, AppUtils.formatFileSize(Long.parseLong(size)), AppUtils.formatDuration(Long.parseLong(duration)), bool, artist, displayName));
                VideoFolder videoFolder = new VideoFolder();
                videoFolder.name = parentFile.getAbsolutePath();
                videoFolder.videos = arrayList2;
                this.name.add(videoFolder);
            }
            i = i2;
        }
        // Flattens folder by folder, keeping row order inside each folder. With cursor rows A(f1),
        // B(f2), C(f1) the list becomes A, C, B.
        int i4 = 0;
        while (i4 <= this.name.size() - 1) {
            int i5 = 0;
            while (i5 <= this.name.get(i4).videos.size() - 1) {
                this.videoList.add(this.name.get(i4).videos.get(i5));
                i5++;
            }
            i4++;
        }
        this.originalList.addAll(this.videoList);
        // Each load builds a fresh adapter, and its constructor releases any player left from
        // before.
        this.listAdapter = new AudioListAdapter(this.videoList, this.context);
        this.recyclerView.setAdapter(this.listAdapter);
    }

    @Override
    public void onPause() {
        // Releases the shared player so a preview does not keep sounding after the screen is left.
        AudioListAdapter audioListAdapter = this.listAdapter;
        if (audioListAdapter != null) {
            audioListAdapter.stopPlayer();
        }
        super.onPause();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audio_select);
        this.context = this;
        this.imgClose = findViewById(R.id.imgClose);
        this.imgClose.setOnClickListener(this);
        this.edSearch = findViewById(R.id.edSearch);
        this.edSearch.addTextChangedListener(new AudioSearchWatcher(this));
        this.imgBack = findViewById(R.id.imgBack);
        this.imgBack.setOnClickListener(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        AdHelper.showBannerAd(this);
        getIntent().getStringExtra("type");
        // Loader id 0 with no arguments. LoaderManager calls onCreateLoader, then delivers the
        // cursor to onLoadFinished on the main thread, and reuses the loader across configuration
        // changes.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onBackPressed() {
        // If an ad is shown, leaving waits for onAdClosed; otherwise the empty result is set at
        // once.
        if (AdHelper.showInterstitialAd(this, true)) {
            MyApplication.interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    AdHelper.showInterstitialAd(AudioSelectActivity.this, false);
                    Intent intent = new Intent();
                    // An empty path marks "nothing chosen". The code 1991 is the same as for a
                    // real pick, so the caller must check the path.
                    intent.putExtra("AudioPath", "");
                    AudioSelectActivity.this.setResult(1991, intent);
                    AudioSelectActivity.this.finish();
                }
            });
        } else {
            Intent intent = new Intent();
            intent.putExtra("AudioPath", "");
            setResult(1991, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // imgBack leaves the screen; imgClose clears the search box, which lists every song again.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                return;
            case R.id.imgClose:
                this.edSearch.setText("");
                return;
            default:
                return;
        }
    }

    public AudioSelectActivity() {
        this.loadedAll = false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // No projection, selection or arguments, so all columns of all external audio rows are
        // returned, sorted by date_added ascending (oldest first).
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added");
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        // loadAudios copies every value into VideoItem strings, so nothing keeps the cursor once
        // it returns.
        loadAudios((Cursor) obj);
    }

    /**
     * Nothing to drop here, because no cursor reference is stored.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }


    /**
     * Binds VideoItems to rows, plays a preview on play, stops it on pause or completion, and
     * returns a row's path on a tap.
     */
    public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Index of the row now playing, or -1 for none. onBindViewHolder uses it to show the pause
         * icon on that row only.
         */
        public int selectedPosition = -1;
        public int viewTypeInterval = 5;
        public List<VideoItem> items;
        /**
         * Refers to the same list as items when constructed. The pause handler resets items to it.
         */
        public List<VideoItem> items2;

        @Override
        public int getItemCount() {
            Log.e(AudioSelectActivity.this.tag, "getItemCount ==> " + this.items.size());
            return this.items.size();
        }

        @Override
        public int getItemViewType(int i) {
            // Positions 0, 5, 10… get type 2 and the others 0. onCreateViewHolder ignores the
            // type, so every row uses the same layout.
            return i % this.viewTypeInterval == 0 ? 2 : 0;
        }

        /** Returns the chosen audio path, after an interstitial ad when one is shown. */
        public class CloseListener implements View.OnClickListener {
            /**
             * The adapter and bind-time position whose item's path is returned.
             */
            final AudioListAdapter adapter;
            final int position;

            public class CloseAdsListner extends AdListener {
                final CloseListener closeListener;

                public CloseAdsListner(CloseListener closeListener) {
                    this.closeListener = closeListener;
                }

                @Override
                public void onAdClosed() {
                    AdHelper.showInterstitialAd(AudioSelectActivity.this, false);
                    Intent intent = new Intent();
                    // The path is read from the adapter's items when the ad closes, not when the
                    // row was tapped.
                    intent.putExtra("AudioPath", this.closeListener.adapter.items.get(this.closeListener.position).path);
                    AudioSelectActivity.this.setResult(1991, intent);
                    AudioSelectActivity.this.finish();
                }
            }

            /**
             * Built once per bind, capturing that bind's position.
             */
            public CloseListener(AudioListAdapter audioListAdapter, int i) {
                this.adapter = audioListAdapter;
                this.position = i;
            }

            @Override
            public void onClick(View view) {
                if (AdHelper.showInterstitialAd(AudioSelectActivity.this, true)) {
                    // The listener is set on the shared interstitial held by MyApplication, so the
                    // result is sent only from onAdClosed.
                    MyApplication.interstitialAd.setAdListener(new CloseAdsListner(this));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("AudioPath", this.adapter.items.get(this.position).path);
                AudioSelectActivity.this.setResult(1991, intent);
                AudioSelectActivity.this.finish();
            }
        }

        public class AudioViewHolder extends RecyclerView.ViewHolder {
            public TextView artistView;
            public TextView nameView;
            public TextView durationView;
            public ImageView playButton;
            public ImageView pauseBtn;
            public LinearLayout rowLayout;

            public AudioViewHolder(View view) {
                super(view);
                this.artistView = (TextView) view.findViewById(R.id.txtArtist);
                this.nameView = (TextView) view.findViewById(R.id.txtName);
                this.durationView = (TextView) view.findViewById(R.id.txtDuration);
                this.playButton = (ImageView) view.findViewById(R.id.imgPlay);
                this.pauseBtn = (ImageView) view.findViewById(R.id.imgPause);
                this.rowLayout = (LinearLayout) view.findViewById(R.id.lyMain);
            }
        }

        /**
         * Stores the list without copying, so later changes to it show on the next bind.
         */
        public AudioListAdapter(List<VideoItem> list, Context context) {
            this.items = list;
            this.items2 = list;
            // Makes the static player non-null before onBindViewHolder sets its completion
            // listener. A player left from an earlier list is released first.
            if (AudioSelectActivity.mediaPlayer != null) {
                AudioSelectActivity.mediaPlayer.release();
            }
            AudioSelectActivity.mediaPlayer = new MediaPlayer();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false, so the parent is used only for the inflated row's layout
            // params.
            return new AudioViewHolder(LayoutInflater.from(AudioSelectActivity.this.context).inflate(R.layout.layout_audio_cell, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;
            Log.e(AudioSelectActivity.this.tag, "onBindViewHolder ==> " + AudioSelectActivity.this.videoList.size());
            Log.e(AudioSelectActivity.this.tag, "onBindViewHolder ==> " + this.items.get(i).path + "--");
            String path = this.items.get(i).path;
            // For "/a/Music/song.mp3", nameStart points past the last slash and nameEnd at the
            // last dot, giving "song". For "/a.b/song", the dot comes before the slash, so nameEnd
            // becomes the path length and "song" is shown.
            int nameStart = path.lastIndexOf("/") + 1;
            int nameEnd = path.lastIndexOf(".");
            // Names without an extension are shown whole
            if (nameEnd < nameStart) {
                nameEnd = path.length();
            }
            audioViewHolder.nameView.setText(path.substring(nameStart, nameEnd));
            audioViewHolder.durationView.setText(this.items.get(i).duration);
            // The artist text view is filled with the item's formatted size.
            audioViewHolder.artistView.setText(this.items.get(i).size);
            // Every rebind recomputes both icons, so recycled views never keep an old pause icon.
            if (this.selectedPosition == i) {
                audioViewHolder.pauseBtn.setVisibility(View.VISIBLE);
                audioViewHolder.playButton.setVisibility(View.GONE);
            } else {
                audioViewHolder.pauseBtn.setVisibility(View.GONE);
                audioViewHolder.playButton.setVisibility(View.VISIBLE);
            }

            audioViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(AudioSelectActivity.this.tag, "play--" + i);
                    AudioListAdapter audioListAdapter = AudioListAdapter.this;
                    // The old player is released before a new one is made, so only one preview
                    // plays at a time.
                    audioListAdapter.selectedPosition = i;
                    VideoItem videoItem = audioListAdapter.items.get(audioListAdapter.selectedPosition);
                    if (AudioSelectActivity.mediaPlayer != null) {
                        AudioSelectActivity.mediaPlayer.release();
                    }
                    AudioSelectActivity.currentPosition = i;
                    AudioSelectActivity.mediaPlayer = new MediaPlayer();
                    if (AudioSelectActivity.mediaPlayer != null) {
                        try {
                            videoItem.setSelected(true);
                            AudioSelectActivity.mediaPlayer.setDataSource(videoItem.path);
                            // prepare() is synchronous and blocks the UI thread until the file is
                            // ready. Only IOException is caught here; the rebind below then shows
                            // the row's play icon again.
                            AudioSelectActivity.mediaPlayer.prepare();
                            AudioSelectActivity.mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            audioListAdapter.selectedPosition = -1;
                        }
                    }
                    // The icons swap at once for feedback. notifyDataSetChanged then rebinds every
                    // row, so the previously playing row shows play again.
                    audioViewHolder.pauseBtn.setVisibility(View.VISIBLE);
                    audioViewHolder.playButton.setVisibility(View.GONE);
                    // The rebinds this triggers run onBindViewHolder, which attaches the
                    // completion listener to the newly created player.
                    AudioListAdapter.this.notifyDataSetChanged();
                }
            });
            // Pause releases the player instead of pausing it, so playing the row again restarts
            // from the start.
            audioViewHolder.pauseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(AudioSelectActivity.this.tag, "Pause--" + i);
                    if (AudioSelectActivity.mediaPlayer != null) {
                        AudioSelectActivity.mediaPlayer.release();
                    }
                    AudioListAdapter audioListAdapter = AudioListAdapter.this;
                    audioListAdapter.selectedPosition = -1;
                    audioListAdapter.items = audioListAdapter.items2;
                    audioViewHolder.pauseBtn.setVisibility(View.GONE);
                    audioViewHolder.playButton.setVisibility(View.VISIBLE);
                    AudioListAdapter.this.notifyDataSetChanged();
                }
            });
            // A tap on the row body, outside the play and pause icons, picks this item and
            // finishes the screen.
            audioViewHolder.rowLayout.setOnClickListener(new CloseListener(this, i));
            // Set on whatever player is current at bind time. It releases the player and clears
            // the pause icon when the track ends.
            AudioSelectActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (AudioSelectActivity.mediaPlayer != null) {
                        AudioSelectActivity.mediaPlayer.release();
                    }
                    AudioListAdapter audioListAdapter = AudioListAdapter.this;
                    audioListAdapter.selectedPosition = -1;
                    audioListAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Releases the shared player without replacing it; the next play tap builds a new one.
         */
        public void stopPlayer() {
            if (AudioSelectActivity.mediaPlayer != null) {
                AudioSelectActivity.mediaPlayer.release();
            }
        }
    }

}
