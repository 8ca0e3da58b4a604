/*
 * Handles a tap on one entry of the file browser list and acts on the fragment that owns the
 * adapter. An enabled entry is pushed onto the fragment's crumb trail, and its title becomes the
 * new root directory to load. A checked entry instead starts an editing activity chosen by the
 * fragment's videoType, passing the entry's title as the video path along with the type and index.
 * An interstitial ad may be shown first, and in that case the activity starts from the ad-closed
 * callback rather than at once.
 */
package app.media.browser;

import android.content.Intent;
import android.view.View;

import app.ads.AdHelper;
import app.model.MediaInfo;
import app.model.NamePair;

import com.google.android.gms.ads.AdListener;

import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimAudioActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.TrimVideoActivity;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;

/**
 * Holds a single item and the adapter, and through the adapter the fragment whose browsing state
 * it changes on click.
 */
public class ItemClickListener implements View.OnClickListener {
    public final MediaInfo item;
    public final FileManagerFragment.FileListAdapter adapter;

    @Override
    public void onClick(View v) {
        // enabled is tested first, so an item that is both enabled and checked is navigated into
        // and never opened, and an item that is neither does nothing.
        if (item.enabled) {
            NamePair namePair = new NamePair(item.path, item.title);
            // The crumb is pushed before rootPath changes and the reload runs, so the trail
            // already ends with this entry during loadDirectory.
            adapter.fragment.pathCrumbs.add(namePair);
            // item.title, not item.path, becomes rootPath and is passed to loadDirectory, so for
            // enabled items the title must hold a loadable directory path.
            adapter.fragment.rootPath = item.title;
            adapter.fragment.loadDirectory(adapter.fragment.rootPath);


        } else if (item.checked) {

            // When this returns true, nothing is launched now; the launch happens only inside
            // onAdClosed below, so no activity opens until the ad is closed.
            if (AdHelper.showInterstitialAd(adapter.context, true)) {
                // The listener is set on the single interstitial held by MyApplication, so the
                // most recent tap's listener is the one that runs.
                MyApplication.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdHelper.showInterstitialAd(adapter.context, false);
                        Intent intent;
                        // The six types map to two activities: v_add opens TrimAudioActivity and
                        // the other five open TrimVideoActivity, all with item.title under
                        // VideoPath. Matching ignores case, so "V_CUT" also matches.
                        if (adapter.fragment.videoType.equalsIgnoreCase("v_merge")) {
                            intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                            intent.putExtra("VideoPath", item.title);

                        } else if (adapter.fragment.videoType.equalsIgnoreCase("v_join")) {
                            intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                            intent.putExtra("VideoPath", item.title);

                        } else if (adapter.fragment.videoType.equalsIgnoreCase("v_add")) {
                            intent = new Intent(adapter.fragment.context, TrimAudioActivity.class);
                            intent.putExtra("VideoPath", item.title);

                        } else if (adapter.fragment.videoType.equalsIgnoreCase("v_cut")) {
                            intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                            intent.putExtra("VideoPath", item.title);
                        } else if (adapter.fragment.videoType.equalsIgnoreCase("v_video_to_mp3")) {
                            intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                            intent.putExtra("VideoPath", item.title);
                        } else if (adapter.fragment.videoType.equalsIgnoreCase("v_video_voice")) {
                            intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                            intent.putExtra("VideoPath", item.title);
                        } else {
                            // An unrecognised videoType returns before any extras are added, so
                            // the ad closes and no activity starts.
                            return;
                        }
                        // These fragment values are read when the ad closes, not when the item was
                        // tapped, so they reflect the fragment's state at that moment.
                        intent.putExtra("video_type", adapter.fragment.videoType);
                        intent.putExtra("video_index", adapter.fragment.videoIndex);
                        adapter.fragment.startActivity(intent);
                    }

                });

            } else {
                // Same mapping as in the callback, run immediately because showInterstitialAd
                // returned false.
                Intent intent;
                if (adapter.fragment.videoType.equalsIgnoreCase("v_merge")) {
                    intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                    intent.putExtra("VideoPath", item.title);

                } else if (adapter.fragment.videoType.equalsIgnoreCase("v_join")) {
                    intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                    intent.putExtra("VideoPath", item.title);

                } else if (adapter.fragment.videoType.equalsIgnoreCase("v_add")) {
                    intent = new Intent(adapter.fragment.context, TrimAudioActivity.class);
                    intent.putExtra("VideoPath", item.title);

                } else if (adapter.fragment.videoType.equalsIgnoreCase("v_cut")) {
                    intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                    intent.putExtra("VideoPath", item.title);
                } else if (adapter.fragment.videoType.equalsIgnoreCase("v_video_to_mp3")) {
                    intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                    intent.putExtra("VideoPath", item.title);
                } else if (adapter.fragment.videoType.equalsIgnoreCase("v_video_voice")) {
                    intent = new Intent(adapter.fragment.context, TrimVideoActivity.class);
                    intent.putExtra("VideoPath", item.title);
                } else {
                    // An unknown type starts nothing here either.
                    return;
                }
                intent.putExtra("video_type", adapter.fragment.videoType);
                intent.putExtra("video_index", adapter.fragment.videoIndex);
                adapter.fragment.startActivity(intent);

            }
        }

    }

    public ItemClickListener(FileManagerFragment.FileListAdapter fileListAdapter, MediaInfo item) {
        adapter = fileListAdapter;
        this.item = item;
    }


}
