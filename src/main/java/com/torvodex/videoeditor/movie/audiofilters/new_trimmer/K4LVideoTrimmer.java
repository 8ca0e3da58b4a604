package com.torvodex.videoeditor.movie.audiofilters.new_trimmer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.ads.AppUtils;
import app.trimmer.PlayPauseListener;
import app.trimmer.SeekBackListener;
import app.trimmer.SeekForwardListener;
import app.trimmer.TrimmerRangeListener;
import app.trimmer.TrimmerRangeSeekListener;
import app.trimmer.TrimmerSeekListener;
import app.trimmer.TrimmerTapListener;
import app.trimmer.listeners.OnK4LVideoListener;
import app.trimmer.listeners.OnTrimVideoListener;
import app.trimmer.listeners.RangeChangeListener;

import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.view.RangeSeekBarView;

/**
 * Video preview with play/pause, 5 s back and forward, a position bar and a range bar. The chosen
 * range is kept in the static times, all in ms; totalSec is the range's length.
 */
public class K4LVideoTrimmer extends FrameLayout {
    public static int startTimeMs, endTimeMs, duration, totalSec;

    public VideoView player;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    public RangeSeekBarView rangeSeekBar;
    public TextView timeText;
    public MessageHandler messageHandler = new MessageHandler(this);
    public RangeChangeListener rangeChangeListener = new TrimmerRangeListener(this);
    public OnTrimVideoListener onTrimVideoListener;
    public OnK4LVideoListener onK4LVideoListener;
    public boolean pendingSeekToStart;
    public boolean progressUpdates = true;
    public int maxDurationMs = Integer.MAX_VALUE;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        player = findViewById(R.id.trimVideoView);
        playPauseButton = findViewById(R.id.trimPlayPause);
        seekBar = findViewById(R.id.trimSeekBar);
        rangeSeekBar = findViewById(R.id.trimRangeBar);
        timeText = findViewById(R.id.trimTimeText);

        playPauseButton.setOnClickListener(new PlayPauseListener(this));
        findViewById(R.id.trimSeekBack).setOnClickListener(new SeekBackListener(this));
        findViewById(R.id.trimSeekForward).setOnClickListener(new SeekForwardListener(this));
        seekBar.setOnSeekBarChangeListener(new TrimmerSeekListener(this));
        rangeSeekBar.addOnRangeSeekBarListener(new TrimmerRangeSeekListener(this));
        final GestureDetector gestureDetector = new GestureDetector(context, new TrimmerTapListener(this));
        player.setOnTouchListener((view, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
        player.setOnPreparedListener(mp -> {
            // A re-prepare of the same video (the surface came back) keeps the chosen range.
            if (mp.getDuration() != duration) {
                setDuration(mp.getDuration());
            }
            if (onK4LVideoListener != null) {
                onK4LVideoListener.onTrimReady();
            }
        });
        player.setOnCompletionListener(mp -> {
            messageHandler.removePendingMessage();
            pauseVideo();
            pendingSeekToStart = true;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (onTrimVideoListener != null) {
                onTrimVideoListener.onError("Cannot play this video (error " + what + ")");
            }
            return true;
        });
    }

    public void setMaxDuration(int maxDurationSec) {
        maxDurationMs = maxDurationSec * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    /**
     * Loads the video; durationSec sets the range until the player reports the exact length.
     */
    public void setVideoURI(Uri uri, int durationSec) {
        player.setVideoURI(uri);
        setDuration(durationSec * 1000);
    }

    /**
     * Stops playback and the progress updates; called when the screen is left.
     */
    public void destroy() {
        messageHandler.removePendingMessage();
        pauseVideo();
    }

    public void setDuration(int durationMs) {
        duration = durationMs;
        startTimeMs = 0;
        endTimeMs = Math.min(durationMs, maxDurationMs);
        totalSec = endTimeMs - startTimeMs;
        seekBar.setMax(durationMs);
        seekBar.setProgress(0);
        rangeSeekBar.setThumbValue(0, 0);
        rangeSeekBar.setThumbValue(1, durationMs > 0 ? endTimeMs * 100f / durationMs : 100);
        showRange();
    }

    public void showRange() {
        timeText.setText(AppUtils.formatDuration(startTimeMs) + " - " + AppUtils.formatDuration(endTimeMs));
    }

    public void pauseVideo() {
        player.pause();
        playPauseButton.setImageResource(R.drawable.ic_play_trim);
    }

    /**
     * Turns the position updates on or off; when on, the current position is passed on at once.
     */
    public void notifyProgressUpdate(boolean update) {
        progressUpdates = update;
        if (update && duration > 0) {
            int position = player.getCurrentPosition();
            rangeChangeListener.onSeek(position, duration, position * 100f / duration);
        }
    }

    public static boolean isVideoPlaying(K4LVideoTrimmer trimmer) {
        return trimmer.player.isPlaying();
    }

    public static void onVideoSingleTap(K4LVideoTrimmer trimmer) {
        trimmer.playPauseButton.performClick();
    }

    public static void updatePlayerPosition(K4LVideoTrimmer trimmer, int position) {
        trimmer.seekBar.setProgress(position);
    }

    /**
     * Moves the position bar; at the end of the range playback stops and the next play starts
     * again from the range's start.
     */
    public static void updateVideoProgress(K4LVideoTrimmer trimmer, int time) {
        if (time >= endTimeMs) {
            trimmer.messageHandler.removePendingMessage();
            trimmer.pauseVideo();
            trimmer.pendingSeekToStart = true;
        } else if (trimmer.progressUpdates) {
            trimmer.seekBar.setProgress(time);
        }
    }

    /**
     * Keeps a position picked by the user inside the chosen range.
     */
    public static void onIndicatorSeekChanged(K4LVideoTrimmer trimmer, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (progress < startTimeMs) {
            trimmer.seekBar.setProgress(startTimeMs);
        } else if (progress > endTimeMs) {
            trimmer.seekBar.setProgress(endTimeMs);
        }
    }

    public static void onIndicatorSeekStop(K4LVideoTrimmer trimmer, SeekBar seekBar) {
        trimmer.player.seekTo(seekBar.getProgress());
        trimmer.notifyProgressUpdate(true);
    }

    /**
     * A thumb moved to value percent: the start thumb also moves the player there. A range longer
     * than the maximum drags the other thumb along.
     */
    public static void onSeekThumbs(K4LVideoTrimmer trimmer, int index, float value) {
        int time = (int) (duration * value / 100);
        if (index == 0) {
            startTimeMs = time;
            if (endTimeMs - startTimeMs > trimmer.maxDurationMs) {
                endTimeMs = startTimeMs + trimmer.maxDurationMs;
                trimmer.rangeSeekBar.setThumbValue(1, endTimeMs * 100f / duration);
            }
            trimmer.player.seekTo(startTimeMs);
            trimmer.seekBar.setProgress(startTimeMs);
        } else {
            endTimeMs = time;
            if (endTimeMs - startTimeMs > trimmer.maxDurationMs) {
                startTimeMs = endTimeMs - trimmer.maxDurationMs;
                trimmer.rangeSeekBar.setThumbValue(0, startTimeMs * 100f / duration);
            }
        }
        totalSec = endTimeMs - startTimeMs;
        trimmer.showRange();
    }

    /**
     * Runs the position updates (message 2) every 100 ms while the video plays.
     */
    public static class MessageHandler extends Handler {
        public final K4LVideoTrimmer trimmer;
        public int pendingMessage;

        public MessageHandler(K4LVideoTrimmer trimmer) {
            super(Looper.getMainLooper());
            this.trimmer = trimmer;
        }

        public boolean hasPendingMessage(int what) {
            return pendingMessage == what;
        }

        public void removePendingMessage() {
            removeMessages(pendingMessage);
            pendingMessage = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            trimmer.notifyProgressUpdate(true);
            // The update above may have ended playback and dropped the pending message.
            if (pendingMessage != msg.what) {
                return;
            }
            if (trimmer.player.isPlaying()) {
                sendEmptyMessageDelayed(msg.what, 100);
            } else {
                pendingMessage = 0;
            }
        }
    }
}
