/*
 * Lists video files and folders from a directory on shared storage in a three-column grid, with a
 * horizontal breadcrumb bar above it. loadDirectory is the one entry point for a listing: it
 * rebuilds the shared fileItems and pathCrumbs lists in place, then hands each list to a fresh
 * adapter. buildFileItem turns each File into a MediaInfo, or returns null for a file without a
 * known video extension, which drops that file from the list. The grid and crumb adapters pass row
 * clicks to listener objects, along with the adapter and the row's item or position. onCreateView
 * must run first, because it creates the lists and binds the views that loadDirectory uses.
 */
package app.media.browser;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaInfo;
import app.model.NamePair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FileManagerFragment extends Fragment {
    /**
     * Backing list of the grid adapter. loadDirectory clears and refills this same object, so an
     * adapter built from it reads the current listing.
     */
    public ArrayList<MediaInfo> fileItems;
    public RecyclerView listView;
    public RecyclerView breadcrumbView;
    public TextView emptyView;
    /**
     * Breadcrumb entries, each pairing a segment label with a storage path. The list is cleared
     * and rebuilt on each load.
     */
    public ArrayList<NamePair> pathCrumbs;
    public String rootPath;
    public Context context;

    public String videoType = "";
    public String videoIndex = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);
        this.context = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing video_type key yields null here, while video_index falls back to an empty
            // string.
            videoType = bundle.getString("video_type");
            videoIndex = getArguments().getString("video_index", "");
        }

        this.fileItems = new ArrayList<>();
        this.pathCrumbs = new ArrayList<>();
        this.listView = (RecyclerView) view.findViewById(R.id.mlist);
        this.breadcrumbView = (RecyclerView) view.findViewById(R.id.ll_listview_top);
        this.emptyView = view.findViewById(R.id.tv_no_data);
        this.emptyView.setVisibility(View.GONE);
        // This prefix is swapped for the word root when breadcrumbs are built, so the first crumb
        // maps back to this directory.
        this.rootPath = "/storage/emulated/0/";

        loadDirectory(this.rootPath);
        return view;
    }

    /**
     * Builds a MediaInfo for one entry, or returns null for a regular file whose extension is not
     * a listed video type. Any entry that is not a regular file is returned.
     */
    public MediaInfo buildFileItem(File file) {
        File file2 = file;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
        String name = file.getName();
        String absolutePath = file.getPath();
        // Formatting and then parsing with dd MMMM yyyy drops the time of day, so date2 is
        // midnight of the modified day; for example, 14:30 on some day becomes 00:00 of that day.
        // If parsing fails, date2 stays null.
        String format = simpleDateFormat.format(Long.valueOf(file.lastModified()));
        Date date = null;
        try {
            date = simpleDateFormat.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date date2 = date;
        boolean isFile = file.isFile();
        boolean isDirectory = file.isDirectory();
        boolean isHidden = file.isHidden();
        long size = 0;
        try {
            // A folder's size is the sum of its direct child files only, and subfolders add
            // nothing. For example, files of 100 and 250 bytes plus one subfolder give 350. If the
            // children cannot be listed, reading the length throws and the catch leaves size at 0.
            if (file2.isDirectory()) {
                long totalSize = 0;
                File[] children = file2.listFiles();
                int count = children.length;
                for (int i = 0; i < count; i++) {
                    File child = children[i];
                    if (child.isFile()) {
                        totalSize += child.length();
                    }
                }
                size = totalSize;
            } else if (file.isFile()) {
                size = 0 + file.length();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        if (isFile) {
            String extension = absolutePath;
            try {
                // A name with no dot throws here, so extension keeps the full path, matches no case, and
                // the method returns null.
                extension = absolutePath.substring(absolutePath.lastIndexOf("."));
            } catch (Exception e) {
            }
            // only files with a known video extension are listed
            switch (extension.toLowerCase(Locale.ROOT)) {
                // Matching ignores case, so ".MP4" or ".Mov" are listed too.
                case ".mp4":
                case ".mkv":
                case ".avi":
                case ".flv":
                case ".wmv":
                case ".mov":
                case ".3gp":
                case ".divx":
                    return new MediaInfo(name, absolutePath, format, isFile, isDirectory, false, size, date2, isHidden);
                default:
                    return null;
            }
        } else {
            return new MediaInfo(name, absolutePath, format, isFile, isDirectory, false, size, date2, isHidden);
        }
    }

    /**
     * Rebuilds the grid and breadcrumbs for path: it collects the entries, sorts them, toggles the
     * empty view, then attaches new grid and crumb adapters. When path is a file, the grid shows
     * only that file, and only if it is a video.
     */
    public final void loadDirectory(String path) {
        this.fileItems.clear();
        ArrayList<MediaInfo> arrayList = this.fileItems;
        ArrayList arrayList2 = new ArrayList();
        try {
            File file = new File(path);
            if (file.isFile()) {
                if (buildFileItem(file) != null) {
                    arrayList2.add(buildFileItem(file));
                }
            } else {
                // Hidden entries and files that buildFileItem rejects are left out. If listFiles
                // gives null, the loop throws, the catch below runs, and the list stays empty, so
                // the empty view is shown.
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isHidden() && buildFileItem(files[i]) != null) {
                        arrayList2.add(buildFileItem(files[i]));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Items are appended to the cleared shared list that the grid adapter holds, rather than
        // replacing that list.
        arrayList.addAll(arrayList2);
        // Sorting is case-insensitive on the path field, so folders and files interleave in one
        // alphabetical order.
        Collections.sort(this.fileItems, new Comparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                MediaInfo first = (MediaInfo) obj;
                MediaInfo second = (MediaInfo) obj2;
                return first.path.compareToIgnoreCase(second.path);
            }
        });
        // Any exception from here on is swallowed, and the views keep whatever state they already
        // had.
        try {
            if (fileItems.size() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.GONE);
            }
            this.listView.setHasFixedSize(true);
            RecyclerView recyclerView = this.listView;
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // A new three-column layout manager and a new adapter are created on every load.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 3);
            this.listView.setLayoutManager(gridLayoutManager);
            this.listView.setAdapter(new FileListAdapter(this.context, this.fileItems));
            path.replace("/storage/emulated/0", "root");
            File file2 = new File(path);
            // Two traced cases. The root /storage/emulated/0/ resolves to /storage/emulated/0,
            // becomes root, and gives a single root crumb. /storage/emulated/0/Movies becomes
            // root/Movies, splits into root and Movies, and yields two crumbs; each pairs its
            // segment with the text joined so far, with root turned back into the storage prefix.
            String replace = file2.getAbsolutePath().replace("/storage/emulated/0", "root");
            String[] split = replace.split("/");
            this.pathCrumbs.clear();
            if (replace.equalsIgnoreCase("root")) {
                this.pathCrumbs.add(new NamePair("root", file2.getAbsolutePath()));
            } else {
                String crumbPath = "";
                for (int i = 0; i < split.length; i++) {
                    // Empty pieces, which come from leading or doubled slashes, are skipped.
                    if (!split[i].equalsIgnoreCase("")) {
                        crumbPath = crumbPath + "/" + split[i];
                        if (!crumbPath.equalsIgnoreCase("root")) {
                            this.pathCrumbs.add(new NamePair(split[i], crumbPath.replaceFirst("root", "/storage/emulated/0/")));
                            Log.e("name", "" + split[i]);
                            Log.e("path", "" + crumbPath.replaceFirst("root", "/storage/emulated/0/"));
                        }
                    }
                }
            }
            Log.d("===>>>>>", "" + this.pathCrumbs);
            // Crumbs scroll horizontally in path order, from root down to the current folder.
            this.breadcrumbView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            this.breadcrumbView.setAdapter(new PathAdapter(this.context, this.pathCrumbs));
        } catch (Exception e) {
        }
    }

    public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public ArrayList<MediaInfo> items;
        public FileManagerFragment fragment = FileManagerFragment.this;

        public FileListAdapter(Context context, ArrayList<MediaInfo> arrayList) {
            this.items = arrayList;
            this.context = context;
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView folderIcon, videoIcon;
            public LinearLayout rowLayout;
            public TextView nameView;

            public FileViewHolder(View view) {
                super(view);
                FileViewHolder.this.nameView = (TextView) view.findViewById(R.id.txt_name_folderr);
                FileViewHolder.this.folderIcon = (ImageView) view.findViewById(R.id.img_folderr);
                FileViewHolder.this.rowLayout = (LinearLayout) view.findViewById(R.id.rl_main_folder);
                FileViewHolder.this.cardView = (CardView) view.findViewById(R.id.cardVideo);
                FileViewHolder.this.videoIcon = (ImageView) view.findViewById(R.id.imgVideo);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dir_listview_content, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final MediaInfo mediaInfo = this.items.get(i);
            final FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
            fileViewHolder.nameView.setText(mediaInfo.path);
            // image loading failures are ignored
            if (mediaInfo.isEnabled()) {
                try {
                    // Taken when isEnabled() is true: the folder drawable shows and the thumbnail
                    // card is hidden.
                    fileViewHolder.folderIcon.setVisibility(View.VISIBLE);
                    fileViewHolder.cardView.setVisibility(View.GONE);
                    RequestManager requestManager = Glide.with(this.context);
                    Integer folderDrawable = R.drawable.ic_folder;
                    requestManager.load(folderDrawable).into(fileViewHolder.folderIcon);
                } catch (Exception e) {
                }
            } else if (mediaInfo.isChecked()) {
                try {
                    // Taken only when isEnabled() is false and isChecked() is true. The card shows
                    // an image loaded from title, center-cropped, with the decoded resource kept
                    // in Glide's disk cache.
                    fileViewHolder.cardView.setVisibility(View.VISIBLE);
                    fileViewHolder.folderIcon.setVisibility(View.GONE);
                    Glide.with(this.context).load(mediaInfo.title).centerCrop().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(fileViewHolder.videoIcon);
                } catch (Exception e) {
                }
            }
            // A new listener is set on every bind with this row's item, so a recycled row never
            // keeps the previous item's click.
            fileViewHolder.rowLayout.setOnClickListener(new ItemClickListener(this, mediaInfo));
        }
    }

    public class PathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<NamePair> crumbs;
        public FileManagerFragment fragment = FileManagerFragment.this;

        /**
         * The context argument is not stored; only the crumb list is kept.
         */
        public PathAdapter(Context context, ArrayList<NamePair> arrayList) {
            this.crumbs = arrayList;
        }

        public class PathViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public PathViewHolder(View view) {
                super(view);
                PathViewHolder.this.label = (TextView) view.findViewById(R.id.tv_top);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_adapter, parent, false);
            return new PathViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.crumbs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PathViewHolder pathViewHolder = (PathViewHolder) holder;
            // The label shows the crumb's key.
            pathViewHolder.label.setText(this.crumbs.get(position).key);
            // Each crumb's listener receives the adapter and the crumb's index in the list.
            pathViewHolder.label.setOnClickListener(new SelectOptionClickListener(this, position));
        }
    }

}
