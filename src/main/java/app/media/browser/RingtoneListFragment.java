/*
 * Lists the .mp3 files in the app's audio directory, newest first, each with its name, duration
 * and size, and plays one at a time on tap. onCreateView scans the directory once, reads each
 * file's duration with MediaMetadataRetriever, and shows a no-data layout when nothing qualifies.
 * RingtoneAdapter drives playback through the static currentPlayer and playingPosition, which all
 * adapter instances share; each start releases the previous player and builds a new one.
 * selectedPosition marks the playing row, and each change is followed by notifyDataSetChanged so
 * every row redraws its play or pause icon and its colour.
 */
package app.media.browser;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppUtils;
import app.model.VideoItem;

import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;

import util.text.StringBuilders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RingtoneListFragment extends Fragment {
    public String logTag = RingtoneListFragment.class.getSimpleName();
    public ArrayList<VideoItem> audioFiles = new ArrayList<>();
    public RelativeLayout noDataLayout;
    public RecyclerView recyclerView;
    public Context context;

    public RingtoneAdapter adapter;
    /**
     * Shared across all instances of this fragment and its adapters. Whoever starts playback
     * releases the player held here before replacing it.
     */
    public static MediaPlayer currentPlayer = null;
    /**
     * Set to the tapped row each time playback starts. Pause, stop and completion leave it
     * unchanged.
     */
    public static int playingPosition = -1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_ringtone, viewGroup, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.noDataLayout = (RelativeLayout) view.findViewById(R.id.layoutNoDataFound);

        this.context = getActivity();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        File file = MyApplication.audioDirectory;
        // listFiles() returns null when the directory is missing or unreadable, and that case goes
        // straight to the no-data layout.
        if (file.listFiles() != null) {
            this.noDataLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            File[] listFiles = null;
            if (file.isDirectory()) {
                listFiles = file.listFiles();
                // Newest files come first, so the list order follows modification time rather than
                // name.
                Arrays.sort(listFiles, new NewestFirstComparator(this));
            }
            this.audioFiles = new ArrayList<>();
            if (listFiles != null) {
                // One try per file, so a file that throws is skipped and the scan goes on with the
                // next.
                int length = listFiles.length;
                int i = 0;
                while (i < length) {
                    try {
                        VideoItem videoItem = new VideoItem();
                        videoItem.path = listFiles[i].getAbsolutePath();
                        File file2 = new File(listFiles[i].getAbsolutePath());
                        // Takes everything from the last dot. A path with no dot throws here,
                        // which skips the file through the catch below.
                        String substring = listFiles[i].getAbsolutePath().substring(listFiles[i].getAbsolutePath().lastIndexOf("."));
                        Log.e(this.logTag, substring + "---");
                        // Directories and any extension other than .mp3 are skipped. The
                        // comparison ignores case, so song.MP3 is listed.
                        if (!listFiles[i].isDirectory() && (substring.equalsIgnoreCase(".mp3"))) {
                            // The mimeType field carries the formatted byte size, which each row
                            // later shows after the Size label.
                            videoItem.mimeType = AppUtils.formatFileSize(file2.length());
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            String extractMetadata;
                            try {
                                mediaMetadataRetriever.setDataSource(listFiles[i].getAbsolutePath());
                                // The duration is a string of
                                // milliseconds; it is null when the file has no duration, and
                                // parseLong then throws and skips the file.
                                extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                Log.e(this.logTag, extractMetadata);
                            } finally {
                                // Released before the duration is parsed, and also when reading
                                // fails, so the retriever is never left open.
                                mediaMetadataRetriever.release();
                            }
                            videoItem.duration = AppUtils.formatDuration(Long.parseLong(extractMetadata));
                            this.audioFiles.add(videoItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }
        } else {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        // This check decides the final visibility, so a readable folder with no usable .mp3 still
        // shows the no-data layout.
        if (this.audioFiles != null && this.audioFiles.size() > 0) {
            this.noDataLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        }
        Log.e(this.logTag, this.audioFiles.size() + "--");
        // Building the adapter releases any existing static player, so opening this screen stops
        // earlier playback.
        RingtoneAdapter ringAudioItemAdapter = new RingtoneAdapter(this.audioFiles, this.context);
        this.adapter = ringAudioItemAdapter;
        this.recyclerView.setAdapter(ringAudioItemAdapter);
        return view;
    }

    public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Used only by the row click, to choose between stopping and restarting the row that is
         * already selected.
         */
        public boolean isPlaying = false;
        /**
         * The row currently playing, or -1 for none. Each bind compares its row against this value
         * to pick the icon and colour.
         */
        public int selectedPosition;
        public int layoutModulus = 5;
        public List<VideoItem> items;
        /**
         * Points to the same list object as items, so restoring items from it on pause keeps the
         * same rows.
         */
        public List<VideoItem> originalItems;

        public RingtoneAdapter(List<VideoItem> videoItems, Context context) {
            this.selectedPosition = -1;
            this.items = videoItems;
            this.originalItems = videoItems;
            // Releases and replaces the static player; the completion listener is attached during
            // row binding.
            if (currentPlayer != null) {
                currentPlayer.release();
            }
            currentPlayer = new MediaPlayer();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        // every layoutModulus-th row gets view type 2
        @Override
        public int getItemViewType(int i) {
            // onCreateViewHolder ignores the type, so every row uses the same layout. Positions 0,
            // 5 and 10 get 2, and all others get 0.
            return i % this.layoutModulus == 0 ? 2 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RingtoneViewHolder(LayoutInflater.from(RingtoneListFragment.this.context).inflate(R.layout.mycreation_video_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final RingtoneViewHolder holder = (RingtoneViewHolder) viewHolder;
            Log.e(RingtoneListFragment.this.logTag, this.items.get(position).path + "--");
            // Shows the text between the last slash and the last dot; for example,
            // /music/bell.tone.mp3 becomes bell.tone. Every listed path ends in .mp3, so both
            // indexes are found.
            holder.titleView.setText(this.items.get(position).path.substring(this.items.get(position).path.lastIndexOf("/") + 1, this.items.get(position).path.lastIndexOf(".")));
            holder.durationView.setText("" + this.items.get(position).duration);
            holder.sizeView.setText(StringBuilders.newBuilder("Size : ").append(this.items.get(position).mimeType).toString());
            // Only the selected row shows the pause icon, in orange. All other rows show the play
            // icon, in black.
            if (this.selectedPosition == position) {
                holder.pauseButton.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.titleView.setTextColor(RingtoneListFragment.this.context.getResources().getColor(R.color.colorOrange));
                holder.durationView.setTextColor(RingtoneListFragment.this.context.getResources().getColor(R.color.colorOrange));
            } else {
                holder.pauseButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(RingtoneListFragment.this.context.getResources().getColor(R.color.colorBlack));
                holder.durationView.setTextColor(RingtoneListFragment.this.context.getResources().getColor(R.color.colorBlack));
            }
            // position is captured when the row is bound, so a click acts on the row as it was
            // last bound.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(RingtoneListFragment.this.logTag, StringBuilders.newBuilder("play--").append(position).toString());
                    isPlaying = true;
                    RingtoneAdapter.this.selectedPosition = position;
                    VideoItem item = RingtoneAdapter.this.items.get(RingtoneAdapter.this.selectedPosition);
                    // Start order: release the old player, build a new one, set the source,
                    // prepare, then start.
                    if (RingtoneListFragment.currentPlayer != null) {
                        RingtoneListFragment.currentPlayer.release();
                    }
                    RingtoneListFragment.playingPosition = position;
                    RingtoneListFragment.currentPlayer = new MediaPlayer();
                    if (RingtoneListFragment.currentPlayer != null) {
                        try {
                            item.setSelected(true);
                            RingtoneListFragment.currentPlayer.setDataSource(item.path);
                            // prepare() is synchronous, so start() runs only once the file is
                            // ready. Only IOException is caught here, and then no row stays
                            // selected.
                            RingtoneListFragment.currentPlayer.prepare();
                            RingtoneListFragment.currentPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                            RingtoneAdapter.this.selectedPosition = -1;
                        }
                    }
                    holder.pauseButton.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.GONE);
                    // Rebinding every row moves the highlight and icons to match selectedPosition.
                    // It also attaches the completion listener to the new player.
                    RingtoneAdapter.this.notifyDataSetChanged();
                }
            });
            holder.pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e(RingtoneListFragment.this.logTag, StringBuilders.newBuilder("Pause--").append(position).toString());
                    // Stops playback by releasing the player and clears the selection, so after
                    // the rebind no row shows the pause icon.
                    if (RingtoneListFragment.currentPlayer != null) {
                        RingtoneListFragment.currentPlayer.release();
                    }
                    RingtoneAdapter.this.selectedPosition = -1;
                    RingtoneAdapter.this.items = RingtoneAdapter.this.originalItems;
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    RingtoneAdapter.this.notifyDataSetChanged();
                }
            });
            //itemview click
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three cases. Tapping a row other than the selected one starts that row.
                    // Tapping the selected row while isPlaying is true stops it. Otherwise the
                    // selected row starts again. For example, with nothing selected, tapping row 2
                    // plays it, and tapping row 2 again stops it and clears the selection.
                    if (RingtoneAdapter.this.selectedPosition != position) {
                        // isPlaying is one flag for the whole adapter. Row clicks and the play
                        // button set it; the pause button leaves it as it is.
                        isPlaying = true;
                        RingtoneAdapter.this.selectedPosition = position;
                        VideoItem item = RingtoneAdapter.this.items.get(RingtoneAdapter.this.selectedPosition);
                        if (RingtoneListFragment.currentPlayer != null) {
                            RingtoneListFragment.currentPlayer.release();
                        }
                        RingtoneListFragment.playingPosition = position;
                        RingtoneListFragment.currentPlayer = new MediaPlayer();
                        if (RingtoneListFragment.currentPlayer != null) {
                            try {
                                item.setSelected(true);
                                RingtoneListFragment.currentPlayer.setDataSource(item.path);
                                RingtoneListFragment.currentPlayer.prepare();
                                RingtoneListFragment.currentPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                RingtoneAdapter.this.selectedPosition = -1;
                            }
                        }
                    }else if (isPlaying) {
                        Log.e(RingtoneListFragment.this.logTag, StringBuilders.newBuilder("Pause--").append(position).toString());
                        isPlaying = false;
                        if (RingtoneListFragment.currentPlayer != null) {
                            RingtoneListFragment.currentPlayer.release();
                        }
                        RingtoneAdapter.this.selectedPosition = -1;
                        RingtoneAdapter.this.items = RingtoneAdapter.this.originalItems;
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.VISIBLE);
                        RingtoneAdapter.this.notifyDataSetChanged();
                        // Returns early so the shared tail below does not switch this row back to
                        // the pause icon.
                        return;
                    } else {
                        Log.e(RingtoneListFragment.this.logTag, StringBuilders.newBuilder("play--").append(position).toString());
                        isPlaying = true;
                        RingtoneAdapter.this.selectedPosition = position;
                        VideoItem item = RingtoneAdapter.this.items.get(RingtoneAdapter.this.selectedPosition);
                        if (RingtoneListFragment.currentPlayer != null) {
                            RingtoneListFragment.currentPlayer.release();
                        }
                        RingtoneListFragment.playingPosition = position;
                        RingtoneListFragment.currentPlayer = new MediaPlayer();
                        if (RingtoneListFragment.currentPlayer != null) {
                            try {
                                item.setSelected(true);
                                RingtoneListFragment.currentPlayer.setDataSource(item.path);
                                RingtoneListFragment.currentPlayer.prepare();
                                RingtoneListFragment.currentPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                                RingtoneAdapter.this.selectedPosition = -1;
                            }
                        }
                    }
                    // Shared by both start branches. The rebind that follows redraws every row
                    // from selectedPosition, including after a failed start that reset it to -1.
                    holder.pauseButton.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.GONE);
                    RingtoneAdapter.this.notifyDataSetChanged();
                }
            });
            // Each bind sets this listener on whatever player is current, replacing the listener
            // set before. A player created by a click gets it on the rebind that the click
            // triggers.
            currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (RingtoneListFragment.currentPlayer != null) {
                        RingtoneListFragment.currentPlayer.release();
                    }
                    // Clearing the selection makes every row show the play icon again; isPlaying
                    // is not reset here.
                    RingtoneAdapter.this.selectedPosition = -1;
                    RingtoneAdapter.this.notifyDataSetChanged();
                }
            });
        }

        public class RingtoneViewHolder extends RecyclerView.ViewHolder {
            public TextView durationView;
            public TextView sizeView;
            public TextView titleView;
            public ImageView playButton, pauseButton;
            public LinearLayout mainLayout;

            /**
             * Looks up the row's views once, so each bind only sets their content and listeners.
             */
            public RingtoneViewHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.txtName);
                this.durationView = (TextView) view.findViewById(R.id.txtDuration);
                this.sizeView = (TextView) view.findViewById(R.id.txtSize);
                mainLayout = (LinearLayout) view.findViewById(R.id.lyMain);
                this.playButton = (ImageView) view.findViewById(R.id.imgPlay);
                this.pauseButton = (ImageView) view.findViewById(R.id.imgPause);
            }
        }
    }
}
