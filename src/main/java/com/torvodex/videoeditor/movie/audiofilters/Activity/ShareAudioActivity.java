/*
 * Plays a saved audio file with one play/pause button and offers to share it. The path, display
 * name and back behaviour come from the intent through ShareVideoActivity's static helpers, which
 * both share screens use. A single MediaPlayer is created on the first play, paused when the
 * screen is left and released when it is destroyed.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;

/**
 * Shows and plays a saved MP3 and shares it; takes the same extras as ShareVideoActivity.
 */
public class ShareAudioActivity extends AppCompatActivity {
    public String filePath;
    public boolean isBack;
    public MediaPlayer player;
    public ImageView playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_audio);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        // Same rule as the video screen: false sends back to home, true just closes this screen.
        isBack = ShareVideoActivity.isBackExtra(intent);
        ((TextView) findViewById(R.id.txtFileName)).setText(ShareVideoActivity.displayName(intent));

        playButton = findViewById(R.id.imgPlayPause);
        playButton.setOnClickListener(v -> togglePlay());
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imgShare).setOnClickListener(v -> ShareVideoActivity.shareFile(this, filePath, "audio/*"));
        // Playback starts as soon as the screen opens.
        togglePlay();
    }

    public void togglePlay() {
        // A tap while playing only pauses; otherwise the code below creates the player if needed
        // and starts it.
        if (player != null && player.isPlaying()) {
            player.pause();
            playButton.setImageResource(R.drawable.ic_play);
            return;
        }
        // Created once and reused; after the completion listener fires, start plays the file again
        // from the beginning.
        if (player == null) {
            // create returns null when the file cannot be opened.
            player = MediaPlayer.create(this, Uri.fromFile(new File(filePath)));
            if (player == null) {
                Toast.makeText(this, R.string.share_cannot_play, Toast.LENGTH_SHORT).show();
                return;
            }
            player.setOnCompletionListener(mp -> playButton.setImageResource(R.drawable.ic_play));
        }
        player.start();
        playButton.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sound stops when the screen goes to the background; it only resumes when the user taps
        // play.
        if (player != null && player.isPlaying()) {
            player.pause();
            playButton.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // Null afterwards so that togglePlay will not use a released player.
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ShareVideoActivity.goBack(this, isBack);
    }
}
