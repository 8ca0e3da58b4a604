/*
 * Shows a saved video in a VideoView and offers to share it. Its static helpers are also used by
 * ShareAudioActivity: reading the back flag, building the name to show, leaving the screen and
 * sharing a file through the file provider. Back either closes the screen or returns to
 * HomeActivity, depending on the isBack flag.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvodex.videoeditor.movie.audiofilters.Provider.EasyFileProvider;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;

/**
 * Shows and plays a saved video and shares it. Extras: filepath, fileName, isBack (false after a
 * save: back goes home) and finish ("true" from My Creations: back returns there).
 */
public class ShareVideoActivity extends AppCompatActivity {
    public String filePath;
    public boolean isBack;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        isBack = isBackExtra(intent);
        ((TextView) findViewById(R.id.txtFileName)).setText(displayName(intent));

        videoView = findViewById(R.id.shareVideoView);
        // The controller gives the user seek and pause on top of the automatic start below.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(filePath);
        videoView.start();

        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imgShare).setOnClickListener(v -> shareFile(this, filePath, "video/*"));
    }

    @Override
    public void onBackPressed() {
        goBack(this, isBack);
    }

    public static boolean isBackExtra(Intent intent) {
        // An explicit isBack extra wins; without it, finish equal to "true" gives true and
        // anything else false, e.g. a caller passing only finish "true" just closes the screen on
        // back.
        return intent.getBooleanExtra("isBack", "true".equals(intent.getStringExtra("finish")));
    }

    /**
     * fileName is a bare name from My Creations and a full path after a save; filepath stands in
     * when it is missing.
     */
    public static String displayName(Intent intent) {
        String fileName = intent.getStringExtra("fileName");
        // getName strips folders, so "/sdcard/x/clip.mp4" shows as "clip.mp4" and a bare name
        // stays as it is.
        return new File(fileName != null ? fileName : intent.getStringExtra("filepath")).getName();
    }

    public static void goBack(Activity activity, boolean isBack) {
        if (!isBack) {
            // CLEAR_TOP with SINGLE_TOP brings the existing HomeActivity forward and closes the
            // screens above it instead of starting a second copy.
            activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        // Finishes in both cases; for isBack true this returns to the screen below.
        activity.finish();
    }

    public static void shareFile(Activity activity, String path, String type) {
        // The authority is this package's name plus ".provider", so the provider must be declared
        // under that name.
        Uri uri = EasyFileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType(type)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_chooser)));
    }
}
