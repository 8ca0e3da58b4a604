/*
 * Runs a trim screen that previews a video in a VideoView with a slice seek bar, lets the user
 * pick an audio track, and previews that track in a separate MediaPlayer with its own slice bar.
 * The track is chosen in AudioSelectActivity, started with request code 1991; its path comes back
 * in onActivityResult. Playing the track mutes the video's own player, which is captured in
 * onPrepared. The play button toggles both players together. Two Handler subclasses poll positions
 * every 50 ms and stop each player at its right slice handle. The done button sends both paths and
 * all trim bounds in milliseconds to AudioProgressActivity.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdHelper;
import app.ads.AppUtils;
import app.model.Config2;
import app.ui.handlers.TrimAudioPreparedListener;
import app.ui.handlers.TrimPlayToggleListener;

import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.Seekbar_custom.AudioSliceSeekBar2;
import com.torvodex.videoeditor.movie.audiofilters.Seekbar_custom.VideoSliceSeekBar2;

public class TrimAudioActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this screen; the close icon clears it.
     */
    public static boolean audioAttached;

    public VideoView videoView;
    /**
     * Static flag that onResume clears; nothing else in this class reads it.
     */
    public static boolean pendingResume;
    /**
     * The count field of each holds the playback position in milliseconds, saved by onPause and
     * restored by onResume; videoState also carries the video path as its title.
     */
    public Config2 videoState, audioState;
    public String logTag;

    public LinearLayout selectAudioLayout;
    public LinearLayout addMusicLayout;
    public TextView leftPointer, rightPointer, leftPointerMusic, rightPointerMusic;
    public ImageView closeAudioButton;
    /**
     * Static, so onCreate resets audioPath to null, otherwise a track from an earlier visit would
     * survive; a null audioPath makes the done button refuse to continue.
     */
    public static String audioPath, audioFileName;
    public TextView musicNameText;
    public VideoSliceSeekBar2 videoSeekBar;
    public AudioSliceSeekBar2 audioSeekBar;
    public String videoPath;
    /**
     * videoPlaying mirrors the play icon, not the VideoView itself, which is why videoPlay and
     * audioPlay check isPlaying() on the real players.
     */
    public Boolean videoPlaying, audioPlaying;
    public ImageView playButton,audioPlayButton;
    public VideoPlaybackHandler videoHandler;
    public AudioPlaybackHandler audioHandler;
    public TextView doneButton;
    public ImageView backButton;
    /**
     * Static reference to the most recently created screen, set in onCreate.
     */
    public static Activity instance;
    /**
     * audioPlayer is owned here: every exit path (done, back, close, destroy, replacement) stops
     * it if playing, releases it and sets it to null. videoPlayer is the VideoView's internal
     * player, assigned only in onPrepared and used only to change volume.
     */
    public MediaPlayer audioPlayer, videoPlayer;
    public Context context;

    /**
     * Trim bounds are millisecond values kept as strings because they are passed as intent extras;
     * both starts begin as "00".
     */
    public String videoStart, videoEnd;
    public String audioStart, audioEnd;

    /**
     * The two handlers are built with the no-argument Handler constructor, so they bind to the
     * looper of the thread that creates the activity.
     */
    public TrimAudioActivity() {
        this.logTag = TrimAudioActivity.class.getSimpleName();
        this.videoState = new Config2();
        this.audioState = new Config2();
        this.videoPath = null;
        this.videoPlaying = false;
        this.videoHandler = new VideoPlaybackHandler();
        this.audioHandler = new AudioPlaybackHandler();
        this.videoStart = "00";
        this.audioStart = "00";
        this.audioPlayer = null;
        this.videoPlayer = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1991 is the request code used when the select-audio layout opens the picker.
        if (requestCode == 1991) {
            String selectedPath = data.getStringExtra("AudioPath");
            Log.e(this.logTag, selectedPath + "--");
            // An empty path means no track was picked, so the screen keeps its current state.
            if (selectedPath.equalsIgnoreCase("")) {
                return;
            }
            selectAudioLayout.setVisibility(View.INVISIBLE);
            addMusicLayout.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            audioPath = selectedPath;
            // Takes the text between the last slash and the last dot, e.g.
            // "/sdcard/Music/song.mp3" gives "song".
            audioFileName = audioPath.substring(audioPath.lastIndexOf("/") + 1, audioPath.lastIndexOf("."));
            addMusicLayout.setVisibility(View.VISIBLE);
            // Any previous preview player is released before a new one replaces it.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            // MediaPlayer.create returns an already prepared player, or null if the file cannot be
            // opened.
            audioPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(audioPath));
            // A track that cannot be decoded is detached again, as the close icon does.
            if (audioPlayer == null) {
                closeAudioButton.performClick();
                return;
            }
            audioPlayer.setVolume(100.0f, 100.0f);
            audioPlayer.setOnPreparedListener(new TrimAudioPreparedListener(this));
            audioPlayButton.setOnClickListener(new TrimPlayToggleListener(this));
            musicNameText.setText(audioFileName);
            // Silences the video's soundtrack so only the chosen track is heard in the preview.
            videoPlayer.setVolume(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_trim);
        context = this;
        instance = this;
        // audioPath is static and must be cleared for each new screen.
        audioPath = null;
        AdHelper.showBannerAd(this);
        leftPointer = findViewById(R.id.left_pointer);
        leftPointerMusic = findViewById(R.id.left_pointer_music);

        rightPointerMusic = findViewById(R.id.right_pointer_music);
        musicNameText = findViewById(R.id.tv_text_musicname);

        rightPointer = findViewById(R.id.right_pointer);
        playButton = findViewById(R.id.buttonply);
        audioPlayButton = findViewById(R.id.buttonply_sing);
        videoSeekBar = findViewById(R.id.seek_bar);
        audioSeekBar = findViewById(R.id.seekbar_music);
        closeAudioButton = findViewById(R.id.iv_close_audio);
        addMusicLayout = findViewById(R.id.ll_music_add);
        selectAudioLayout = findViewById(R.id.lySelectAudio);

        // On rotation a saved Config2 is reused. The video path always comes from the "VideoPath"
        // extra.
        Object config = this.getLastNonConfigurationInstance(); // get the properties saved on rotation of phone
        if (config instanceof Config2) {
            this.videoState = (Config2) config;
        }
        // get other properties from intent
        this.videoPath = this.getIntent().getExtras().getString("VideoPath");
        this.videoState.setTitle(videoPath);
        backButton = findViewById(R.id.imgBack);

        doneButton = findViewById(R.id.imgDone);
        // The preview player is freed before the path check, so even a rejected press leaves no
        // audio playing.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.pressAnimation(doneButton);
                if (TrimAudioActivity.this.audioPlayer != null) {

                    if (TrimAudioActivity.this.audioPlayer.isPlaying()) {
                        TrimAudioActivity.this.audioPlayer.stop();
                    }
                    TrimAudioActivity.this.audioPlayer.release();
                    TrimAudioActivity.this.audioPlayer = null;
                }
                if (audioPath == null) {
                    Toast.makeText(context, "Please upload Audio", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Start and end values are millisecond strings; Video_end is the full duration
                // unless a slice change has moved the right handle.
                Intent intent = new Intent(context, AudioProgressActivity.class);
                intent.putExtra("Video_Path", videoPath);
                intent.putExtra("Audio_Path", audioPath);
                intent.putExtra("Audio_filename", audioFileName);
                intent.putExtra("audio_start", audioStart);
                intent.putExtra("audio_end", audioEnd);
                intent.putExtra("Video_start", videoStart);
                intent.putExtra("Video_end", videoEnd);
                startActivity(intent);
            }
        });
        // When the video is playing, the first press only stops playback and drops the VideoView
        // reference; after that, videoPlay and both handlers' video work become no-ops and the
        // next press releases the audio and finishes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    videoView.stopPlayback();
                    videoView = null;

                } else {
                    if (TrimAudioActivity.this.audioPlayer != null) {
                        if (TrimAudioActivity.this.audioPlayer.isPlaying()) {
                            TrimAudioActivity.this.audioPlayer.stop();
                        }
                        TrimAudioActivity.this.audioPlayer.release();
                        TrimAudioActivity.this.audioPlayer = null;
                    }
                    finish();
                }
            }
        });
        // Set the properties for the videoview
        this.videoView = (VideoView) this.findViewById(R.id.videoView1);
        // The thumbnail set as background shows a frame before playback; touching the view or
        // pressing play clears it.
        if (videoPath != null) {
            if (!videoPath.equalsIgnoreCase("")) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                BitmapDrawable ob = new BitmapDrawable(bitmap);

                videoView.setBackground(ob);
                videoView.setVideoPath(videoPath);
            }
        }
        // Any touch pauses both video and audio if the video was playing; returning true consumes
        // the event.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (videoView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    videoView.setBackground(null);
                }
                if (videoView != null && videoPlaying) {
                    videoView.pause();
                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                    videoPlaying = false;
                    playButton.setImageResource(R.drawable.ic_play);
                }
                return true;
            }
        });

        // The video is paused before the picker opens, and its result returns to onActivityResult.
        selectAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.pressAnimation(selectAudioLayout);
                if (videoView != null && videoPlaying) {
                    videoView.pause();
                    videoPlaying = false;
                    playButton.setImageResource(R.drawable.ic_play_black);
                }
                Intent intent = new Intent(TrimAudioActivity.this, AudioSelectActivity.class);
                startActivityForResult(intent, 1991);
            }
        });

        // Restores full video volume, frees the preview player and puts the layouts back into the
        // "select audio" state with the done button hidden.
        closeAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioAttached = false;
                videoPlayer.setVolume(100.0f, 100.0f);
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer.release();
                    audioPlayer = null;
                }
                musicNameText.setText("");
                selectAudioLayout.setVisibility(View.VISIBLE);
                addMusicLayout.setVisibility(View.INVISIBLE);
                doneButton.setVisibility(View.GONE);
            }
        });

        /*
         * when the video is prepared, set up the slice bar and the play button
         */
        videoView.setOnPreparedListener(new PlayerPreparedListener());

        // Placeholder only; onPrepared overwrites videoEnd with the real duration once the video
        // has loaded.
        videoEnd = String.valueOf(videoView.getDuration());
        selectAudioLayout.setVisibility(View.VISIBLE);
        addMusicLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * First flips the flag and icon, then calls videoPlay and audioPlay. Each of those toggles its
     * own player from that player's actual state, so both start or pause together while they are
     * in step.
     */
    public class PlayButtonClickListener implements View.OnClickListener {
        public PlayButtonClickListener() {
        }

        public void onClick(View view) {
            if (videoView != null) {
                Log.e(logTag, "video_view_seek ==> " + videoView.isPlaying());
            }

            if (videoView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                videoView.setBackground(null);
            }

            if (videoPlaying) {
                playButton.setImageResource(R.drawable.ic_play_black);
                videoPlaying = false;
            } else {
                playButton.setImageResource(R.drawable.ic_pause);
                videoPlaying = true;
            }
            videoPlay();
            audioPlay();

        }
    }

    /**
     * If the video is playing, this pauses it. Otherwise it restarts from the left slice handle
     * and starts the progress ticks. Once back has dropped the view, it does nothing.
     */
    void videoPlay() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSeekBar.setSliceBlocked(true);
            videoSeekBar.refreshProgress();
            videoPlaying = false;
            return;
        }

        // Every start begins at the left handle rather than resuming, and scheduleUpdate then
        // begins the 50 ms progress polling.
        videoView.seekTo(videoSeekBar.getLeftProgress());
        videoView.start();
        videoSeekBar.updatePlayProgress(videoSeekBar.getLeftProgress());
        VideoPlaybackHandler.scheduleUpdate(this.videoHandler);
    }

    /**
     * Mirrors videoPlay for the preview track: pause if playing, otherwise seek to the left
     * handle, start and begin polling. Nothing happens when no track is loaded.
     */
    void audioPlay() {
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                audioSeekBar.setSliceBlocked(false);
                audioSeekBar.refreshProgress();
                return;
            }

            audioPlayer.seekTo(audioSeekBar.getLeftProgress());
            audioPlayer.start();
            audioSeekBar.updatePlayProgress(audioSeekBar.getLeftProgress());
            AudioPlaybackHandler.scheduleUpdate(this.audioHandler);
        }
    }

    public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
        public PlayerPreparedListener() {
        }

        /**
         * The slice bar and play button are wired only here, so play cannot be pressed before the
         * duration is known.
         */
        public void onPrepared(MediaPlayer mp) {
            Log.e(logTag, "onPrepared");

            videoSeekBar.setSeekBarChangeListener(new SeekBarListener());

            // For a 12,500 ms video the bar gets max 12500, handles 0 and 12500, and videoEnd
            // becomes "12500".
            videoEnd = String.valueOf(mp.getDuration());
            videoSeekBar.setMaxValue(mp.getDuration());
            videoSeekBar.setLeftProgress(0);
            videoSeekBar.setRightProgress(mp.getDuration());
            videoSeekBar.setProgressMinDiff(0);
            playButton.setOnClickListener(new PlayButtonClickListener());

            mp.setVolume(100.0f, 100.0f);
            // Keeping the player lets volume be changed later, since VideoView itself exposes no
            // volume control.
            videoPlayer = mp;

        }

        public class SeekBarListener implements VideoSliceSeekBar2.SeekBarChangeListener {
            public SeekBarListener() {
            }

            public void onSeekStarted(int i) {
            }

            public void onSeekChanged(int index) {
            }

            /**
             * Seeks the preview to the new left handle and records both bounds. For left 65000 the
             * label reads "01:05". It resets the icon and flag without pausing the view itself.
             */
            public void onSliceChanged(int left, int right) {
                videoView.seekTo(left);
                videoStart = String.valueOf(left);
                leftPointer.setText(formatTime(left, true));
                int end = right;
                videoEnd = String.valueOf(end);
                rightPointer.setText(formatTime(end, true));
                playButton.setImageResource(R.drawable.ic_play_black);
                videoPlaying = false;
            }
        }
    }

    /**
     * The scheduled flag keeps at most one update message pending, so repeated scheduleUpdate
     * calls cannot start parallel polling loops.
     */
    public class VideoPlaybackHandler extends Handler {
        public boolean scheduled;
        public Runnable tickRunnable;

        public class VideoTickRunnable implements Runnable {
            public VideoTickRunnable() {
            }

            public void run() {
                VideoPlaybackHandler.scheduleUpdate(VideoPlaybackHandler.this);
            }
        }

        public VideoPlaybackHandler() {
            this.tickRunnable = new VideoTickRunnable();
            this.scheduled = false;
        }

        public static void scheduleUpdate(VideoPlaybackHandler handler) {
            if (!handler.scheduled) {
                handler.scheduled = true;
                handler.sendEmptyMessage(0);
            }
        }

        /**
         * Clearing the flag first lets the posted tick schedule the next message. Polling
         * continues only while the video plays and is before the right handle; otherwise it pauses
         * at the handle, resets the icon and unblocks the slice.
         */
        public void handleMessage(Message msg) {
            this.scheduled = false;
            if (videoView != null) {
                videoSeekBar.updatePlayProgress(videoView.getCurrentPosition());
                if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSeekBar.getRightProgress()) {
                    // The runnable calls scheduleUpdate, which sends message 0 back to this
                    // method, giving a tick about every 50 ms.
                    this.postDelayed(this.tickRunnable, 50);
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoPlaying = false;
                    playButton.setImageResource(R.drawable.ic_play_black);
                }
                videoSeekBar.setSliceBlocked(false);
                videoSeekBar.refreshProgress();
            }
        }
    }

    /**
     * Sub-second remainders are dropped. For 65000 with addMinutes: hours 0, minutes 1, seconds
     * (65000-60000)/1000 = 5, giving "01:05". At an hour or more, minutes are not padded:
     * 3,725,000 gives hours 1, minutes 62, seconds 5, and "1:2:05".
     */
    public static String formatTime(int milis, boolean addMinutes) {
        int hours = milis / (1000 * 60 * 60);
        int minutes = milis / (1000 * 60);
        int seconds = (milis - minutes * (1000 * 60)) / 1000;
        String str = "";
        if (hours == 0) {
            String str2 = "";
            if (minutes < 10 && addMinutes) {
                str2 = "0";
            }
            StringBuilder append = new StringBuilder(String.valueOf(str2)).append(minutes % 60).append(":");
            if (seconds < 10) {
                str = "0";
            }
            return append.append(str).append(seconds).toString();
        }
        String string = String.valueOf(hours) + ":" + (minutes % 60) + ":";
        if (seconds < 10) {
            str = "0";
        }
        return String.valueOf(string) + str + seconds;
    }

    /**
     * Same polling scheme as VideoPlaybackHandler, driven by audioPlayer and audioSeekBar.
     */
    public class AudioPlaybackHandler extends Handler {

        public boolean scheduled;
        public Runnable tickRunnable;

        public AudioPlaybackHandler() {
            this.tickRunnable = new AudioTickRunnable();
            this.scheduled = false;
        }

        public class AudioTickRunnable implements Runnable {
            public AudioTickRunnable() {
            }

            public void run() {
                // audioHandler is the single instance built in the outer constructor, so this
                // schedules on the same handler that posted it.
                AudioPlaybackHandler.scheduleUpdate(audioHandler);
            }
        }

        public static void scheduleUpdate(AudioPlaybackHandler handler) {
            if (!handler.scheduled) {
                handler.scheduled = true;
                handler.sendEmptyMessage(0);
            }
        }

        /**
         * Stops the track at the audio slice's right handle; once the player is released and set
         * to null, ticks do nothing.
         */
        public void handleMessage(Message msg) {
            this.scheduled = false;
            if (audioPlayer != null) {
                audioSeekBar.updatePlayProgress(audioPlayer.getCurrentPosition());
                if (audioPlayer.isPlaying() && audioPlayer.getCurrentPosition() < audioSeekBar.getRightProgress()) {
                    this.postDelayed(this.tickRunnable, 50);
                    return;
                }
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    audioPlaying = false;
                }
                audioSeekBar.setSliceBlocked(false);
                audioSeekBar.refreshProgress();
            }
        }
    }

    /**
     * Positions are saved in milliseconds so onResume can seek each player back to where it was.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(logTag, "VideoView In on pause");
        if (this.videoView != null) {
            this.videoState.count = this.videoView.getCurrentPosition();
        }
        if (this.audioPlayer != null) {
            this.audioState.count = this.audioPlayer.getCurrentPosition();
        }
    }

    /**
     * Restores the positions saved by onPause; the players are seeked there but not started.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingResume) {
            pendingResume = false;
        }
        Log.e(logTag, "VideoView In on resume");
        if (this.videoView != null) {
            this.videoView.seekTo(this.videoState.count);
        }
        if (this.audioPlayer != null) {
            this.audioPlayer.seekTo(this.audioState.count);
        }
    }

    /**
     * Static accessors that return the given screen's state objects without copying them.
     */
    public static Config2 getVideoState(TrimAudioActivity activity) {
        return activity.videoState;
    }

    public static Config2 getAudioState(TrimAudioActivity activity) {
        return activity.audioState;
    }

    /**
     * Same two-step behaviour as the back icon: a playing video is only stopped, and the next
     * press releases audio and performs the normal back action.
     */
    @Override
    public void onBackPressed() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
            videoView = null;

            return;
        }
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onBackPressed();
    }
}
