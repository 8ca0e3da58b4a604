/*
 * Previews a trimmed video with its sound played through BASS voice effects instead of the video's
 * own track, then renders the chosen effect and starts the merge into a saved video. onCreate
 * reads the video and audio paths from the intent, wires the views and starts a 1 ms progress loop
 * whose seek-bar value, in milliseconds, is also used as the audio seek position. loadEffects
 * fills a three-column grid from the shared ItemSelector list, builds a decode, reverse and tempo
 * stream chain, and selects the first effect so playback starts at once. processEffect renders the
 * effect into tempshare.mp3 next to the audio file and sets tempFile and tempSharePath, which
 * AudioMixTask and exportVideo read later. exportVideo builds command-line arguments for a merge
 * and hands them to ProgressActivity.
 */
package com.torvodex.videoeditor.movie.audiofilters.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.MuteClickListener;
import app.ui.handlers.VoiceChangerClickListener;
import app.ui.handlers.VoiceChangerCallback;
import app.ui.handlers.EffectApplier;
import app.ui.handlers.EffectsLoader;
import app.ui.handlers.MuteOnClickListener;
import app.ui.handlers.ProgressSeekListener;
import app.ads.AdHelper;
import app.audio.fx.voice.core.utils.TimeUtils;
import app.audio.fx.voice.core.effects.BaseActivity;
import app.audio.fx.voice.core.effects.adapter.EffectAdapter;
import app.voice.effects.EffectItem;
import app.audio.fx.voice.core.effects.player.BassPlayer;
import app.selection.ItemSelector;
import app.sound.SoundPlayer;
import app.task.BackgroundTask;
import app.task.TaskAction;
import app.audio.fx.voice.core.mixer.AudioMixer;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.torvodex.videoeditor.movie.audiofilters.MyApplication;
import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.new_trimmer.K4LVideoTrimmer;

import java.io.File;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TorvoDexActivity extends BaseActivity
        implements EffectAdapter.EffectSelectListener {
    /**
     * Set to the newest activity in onCreate so other classes can reach it statically.
     */
    public static TorvoDexActivity instance;
    public String tag = TorvoDexActivity.class.getSimpleName();
    public Context context;
    /**
     * Null until loadEffects runs with a non-empty audio path; togglePlayback uses it without a
     * null check.
     */
    public BassPlayer audioPlayer;
    /**
     * tempSharePath stays empty until the render callback in processEffect sets it, and
     * exportVideo passes it as the audio input.
     */
    public String audioOutputPath, tempSharePath = "";
    public VideoView videoView;
    public TextView currentTimeText, doneText;
    public File tempFile;
    public String trimVideoPath;
    public SeekBar progressSeekBar;
    /**
     * Static, so each new activity's onCreate replaces the view; the completion listener reaches
     * it through the class.
     */
    public static ImageView playPauseButton, backButton;
    public Handler handler;
    /**
     * Guards initBass so BASS_Init runs once per activity; it is reset to false when
     * initialization fails.
     */
    public boolean bassInitialized;
    public RecyclerView effectsRecycler;
    public ArrayList<EffectItem> effects;
    /**
     * Set by onEffectSelected and never cleared here.
     */
    public boolean effectStarted = false;
    public EffectItem selectedEffect;
    public EffectAdapter effectAdapter;
    public ImageView playVidIcon;
    public ProgressDialog progressDialog;
    public String mixOutputPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_voice_changer);
        context = this;
        instance = this;
        handler = new Handler();
        trimVideoPath = getIntent().getStringExtra("trimvideo");

        AdHelper.showBannerAd(this);

        trimVideoPath = getIntent().getStringExtra("trimvideo");
        audioOutputPath = getIntent().getStringExtra("audioOutputPath");
        Log.i("jj", "getIntentData: " + trimVideoPath + " audio: " + audioOutputPath);
        effectsRecycler = (RecyclerView) findViewById(R.id.listv);
        videoView = (VideoView) findViewById(R.id.videoview);
        backButton = (ImageView) findViewById(R.id.imgBack);

        videoView.setVideoURI(Uri.parse(trimVideoPath));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                TorvoDexActivity.playPauseButton.setImageResource(R.drawable.ic_play);
                TorvoDexActivity.this.videoView.seekTo(0);
                TorvoDexActivity.this.audioPlayer.seekTo(0);

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        // The video is muted once prepared, so the only sound heard is the BASS channel.
        videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setVolume(0, 0));

        // When the video ends the button returns to the play icon and the BASS audio pauses so the
        // two stop together.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playPauseButton.setImageResource(R.drawable.ic_play);
                audioPlayer.pause();
            }
        });

        // Tapping the video shows the play icon for 3000 ms and then hides it again.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playVidIcon.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVidIcon.setVisibility(View.GONE);
                    }
                }, 3000);

            }
        });

        videoView.seekTo(0);
        playPauseButton = (ImageView) findViewById(R.id.pause);
        currentTimeText = (TextView) findViewById(R.id.time_current);
        progressSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);

        playPauseButton.setOnClickListener(new MuteOnClickListener(this));
        // Starts the loop that keeps the seek bar in step with the video.
        startProgressUpdates();
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

        playVidIcon = (ImageView) findViewById(R.id.play_vid);
        playVidIcon.setOnClickListener(new MuteClickListener(this));
        doneText = (TextView) findViewById(R.id.imgDone);
        doneText.setOnClickListener(new VoiceChangerClickListener(this));

        // With no audio path, showNoAudioState runs and has an empty body; if the path is not an
        // existing regular file nothing loads and audioPlayer stays null.
        if (TextUtils.isEmpty(audioOutputPath)) {
            showNoAudioState();
        } else {
            File file = new File(audioOutputPath);
            if (file.exists() && file.isFile()) {
                loadEffects();
            }
        }
    }

    /**
     * Pauses both players, or resumes both from the seek bar's position, which is milliseconds
     * because progressUpdater fills it from the video.
     */
    public void togglePlayback() {
        Log.e(tag, "error ==> " + "performVideoViewClick: " + progressSeekBar.getProgress());
        if (videoView.isPlaying()) {
            videoView.pause();
            audioPlayer.pause();
            playPauseButton.setImageResource(R.drawable.ic_play);
        } else {
            // Seeks the audio to the video's current time, for example 4500 ms, so sound and
            // picture restart together.
            audioPlayer.seekTo(progressSeekBar.getProgress());
            videoView.start();
            audioPlayer.isPlaying = true;
            // A channel handle of 0 means stream creation failed, so playback is skipped rather
            // than handed an invalid handle.
            if (audioPlayer.channel != 0) {
                BASS.BASS_ChannelPlay(audioPlayer.channel, false);
            }
            // Message 0 to the player's handler is sent after isPlaying is set, mirroring the same
            // sequence in onEffectSelected.
            audioPlayer.handler.sendEmptyMessage(0);
            playPauseButton.setImageResource(R.drawable.ic_pause);
        }
    }

    @Override
    public void onEffectSelected(EffectItem selectedEffect, int position) {
        effectStarted = true;
        if (selectedEffect.selected) {
            selectedEffect.selected = false;
            if (audioPlayer != null) {
                audioPlayer.pause();
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        } else {
            ItemSelector.getInstance().clearSelection();
            selectedEffect.selected = true;
            videoView.start();
            playPauseButton.setImageResource(R.drawable.ic_pause);
            if (this.audioPlayer != null) {
                // The effect's settings go on in a fixed order: mode, pitch, tempo, echo, reverb,
                // flanger and equalizer.
                this.audioPlayer.setMode(selectedEffect.mode);
                if (this.audioPlayer.channel != 0) {
                    // Pitch and tempo are attributes of the tempo stream that loadEffects places
                    // last in the chain, so they need a valid channel.
                    BASS.BASS_ChannelSetAttribute(this.audioPlayer.channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, selectedEffect.pitch);
                }
                if (this.audioPlayer.channel != 0) {
                    BASS.BASS_ChannelSetAttribute(this.audioPlayer.channel, BASS_FX.BASS_ATTRIB_TEMPO, selectedEffect.tempo);
                }
                audioPlayer.applyFilter(selectedEffect.echo);
                this.audioPlayer.applyEffect(selectedEffect.reverb);
                this.audioPlayer.applyEffect(selectedEffect.flanger);
                this.audioPlayer.applyFilter(selectedEffect.equalizer);
                this.audioPlayer.seekTo(this.progressSeekBar.getProgress());

                // A new prepared listener keeps the video muted if it prepares again after
                // restarting.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.setVolume(0, 0);
                    }
                });

                this.audioPlayer.isPlaying = true;
                if (this.audioPlayer.channel != 0) {
                    BASS.BASS_ChannelPlay(this.audioPlayer.channel, false);
                }
                this.audioPlayer.handler.sendEmptyMessage(0);
            }
        }

        // The adapter is refreshed after selection flags change so the grid redraws the
        // highlighted item.
        effectAdapter.notifyDataSetChanged();
        this.audioPlayer.seekTo(this.progressSeekBar.getProgress());
        Log.i("jj", "onPlayEffect: " + audioPlayer.effectInfo);
        this.selectedEffect = selectedEffect;
    }

    /**
     * Builds the effect grid and the BASS stream, or, if the shared list is empty, loads it in the
     * background and calls itself again when loading finishes.
     */
    public void loadEffects() {
        effects = ItemSelector.getInstance().items;
        if (effects != null && effects.size() > 0) {
            effectsRecycler.setHasFixedSize(true);
            effectsRecycler.setItemAnimator(new DefaultItemAnimator());
            // Three columns per row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            effectsRecycler.setLayoutManager(layoutManager);
            effectAdapter = new EffectAdapter(this, this.effects);
            effectAdapter.listener = this;
            effectsRecycler.setAdapter(effectAdapter);
            initBass();
            if (!TextUtils.isEmpty(audioOutputPath)) {
                audioPlayer = new BassPlayer(audioOutputPath);
                if (!TextUtils.isEmpty(audioPlayer.filePath)) {
                    // The path is lowercased with the default locale before the suffix test, so
                    // "voice.MP3" passes and "voice.m4a" fails and only prints a stack trace,
                    // leaving the channel from the BassPlayer constructor.
                    if (!audioPlayer.filePath.toLowerCase(Locale.getDefault()).endsWith("mp3")
                            && !audioPlayer.filePath.toLowerCase(Locale.getDefault()).endsWith("wav")
                            && !audioPlayer.filePath.toLowerCase(Locale.getDefault()).endsWith("ogg")
                            && !audioPlayer.filePath.toLowerCase(Locale.getDefault()).endsWith("flac")) {
                        new Exception("DBMidiPlayer:can not support file format").printStackTrace();
                    } else {
                        // Decoding stream wrapped in a reverse stream and then a tempo stream
                        BASS.BASS_StreamFree(audioPlayer.channel);
                        if (!TextUtils.isEmpty(audioPlayer.filePath)) {
                            // BASS_STREAM_DECODE makes a decoding-only stream, which the reverse
                            // and tempo streams pull data from.
                            audioPlayer.channel = BASS.BASS_StreamCreateFile(audioPlayer.filePath, 0L, 0L, BASS.BASS_STREAM_DECODE);
                        }
                        if (audioPlayer.channel != 0) {
                            int source = audioPlayer.channel;
                            // BASS_FX_FREESOURCE ties the source's lifetime to the new stream, so
                            // freeing the outer channel frees the whole chain.
                            audioPlayer.channel = BASS_FX.BASS_FX_ReverseCreate(source, 2.0f, BASS.BASS_STREAM_DECODE | BASS_FX.BASS_FX_FREESOURCE);
                            if (audioPlayer.channel != 0) {
                                BASS.BASS_ChannelGetInfo(audioPlayer.channel, new BASS.BASS_CHANNELINFO());
                                source = audioPlayer.channel;
                                // The tempo stream is the final channel that plays and takes the
                                // pitch and tempo attributes.
                                audioPlayer.channel = BASS_FX.BASS_FX_TempoCreate(source, BASS_FX.BASS_FX_FREESOURCE);
                                if (audioPlayer.channel == 0) {
                                    new Exception("a" + " Couldnt create a resampled stream!").printStackTrace();
                                    // When the tempo stream fails, channel stays 0 and the reverse
                                    // stream is freed, which also frees its decoder through
                                    // FREESOURCE.
                                    BASS.BASS_StreamFree(source);
                                }
                            } else {
                                new Exception("a" + " Couldnt create a resampled stream!").printStackTrace();
                                BASS.BASS_StreamFree(source);
                            }
                        } else {
                            new Exception("a" + " Couldnt create a resampled stream!").printStackTrace();
                            BASS.BASS_StreamFree(audioPlayer.channel);
                        }
                    }
                }
                // The callback is attached whether or not the stream chain was built.
                audioPlayer.listener = new VoiceChangerCallback(this);
            }
            // Selecting the first effect starts video and audio immediately after loading.
            onEffectSelected(effects.get(0), 0);
        } else {
            TaskAction effectsLoaded = new TaskAction() {
                @Override
                public void run() {
                    loadEffects();

                }
            };
            (new BackgroundTask(new EffectsLoader(this, effectsLoaded))).execute(new Void[0]);
        }

    }

    public void showNoAudioState() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        videoView.pause();

    }

    /**
     * Renders the effect with a separate BassPlayer on a background task so the preview player is
     * not altered; the preview is paused and the grid cleared first.
     */
    public void processEffect(EffectItem effectItem) {
        if (audioPlayer != null) {
            ItemSelector.getInstance().clearSelection();
            RecyclerView.Adapter adapter = this.effectAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            BassPlayer bassPlayer = this.audioPlayer;
            if (bassPlayer != null &&
                    bassPlayer.isPlaying)
                audioPlayer.pause();
        }

        // The click sound player is a lazily created shared instance.
        if (SoundPlayer.instance == null)
            SoundPlayer.instance = new SoundPlayer();

        SoundPlayer.instance.playSound(R.raw.click);

        // For audioOutputPath "/a/b/voice.mp3" the render target is "/a/b/tempshare.mp3"; each
        // render overwrites the same name.
        String tempFileName = "tempshare" + ".mp3";
        if (audioPlayer != null) {
            TaskAction callback = new TaskAction() {
                @Override
                @SuppressLint("StringFormatInvalid")
                public void run() {

                    File file = new File(new File(audioOutputPath).getParentFile(), tempFileName);

                    Log.e("TAG_file", file.getAbsolutePath() + "--");


                    // exportVideo reads this path, so it is only valid after the render task has
                    // run its callback.
                    tempSharePath = file.getAbsolutePath();

                    if (file.exists()) {
                        if (file.isFile());
                    }


                }
            };

            // AudioMixTask reads tempFile, so processEffect must run before that task.
            tempFile = new File(new File(audioOutputPath).getParentFile(), tempFileName);
            BassPlayer bassPlayer = new BassPlayer(audioOutputPath);
            EffectApplier effectApplier = new EffectApplier(this, bassPlayer, effectItem, tempFile, callback);
            new BackgroundTask(effectApplier).execute(new Void[0]);
        }
    }

    public void initBass() {

        if (!this.bassInitialized) {
            this.bassInitialized = true;
            // -1 selects the default output device at 44100 Hz; the plugins are loaded only when
            // this succeeds.
            if (BASS.BASS_Init(-1, 44100, 0)) {
                // Plugins load from the app's native library directory, where the packaged .so
                // files are unpacked.
                String libDirPath = getApplicationInfo().nativeLibraryDir;
                try {
                    BASS.BASS_PluginLoad(libDirPath + "/libbass_fx.so", 0);
                    BASS.BASS_PluginLoad(libDirPath + "/libbassenc.so", 0);
                    BASS.BASS_PluginLoad(libDirPath + "/libbassmix.so", 0);
                    BASS.BASS_PluginLoad(libDirPath + "/libbasswv.so", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new Exception("a" + " Can't initialize device").printStackTrace();
                bassInitialized = false;
            }
        }
    }

    /**
     * Mixes the trimmed video with the rendered tempFile into a timestamped file while a spinner
     * blocks input, then calls exportVideo.
     */
    public class AudioMixTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... arrayOfString) {
            File file = MyApplication.mixVideoDir;
            if (!file.exists()) {
                file.mkdirs();
            }
            // The millisecond timestamp keeps each mix file name distinct, for example
            // "Mix_1700000000000.mp4" under mixVideoDir.
            mixOutputPath = file.getAbsolutePath() + "/Mix_" +
                    System.currentTimeMillis() + ".mp4";

            Log.i("jj", "doInBackground: " + mixOutputPath);
            Log.e("TAg_aa", trimVideoPath + "--" + file.getAbsolutePath() + "--" + mixOutputPath);
            AudioMixer.mix(trimVideoPath, tempFile.getAbsolutePath(), mixOutputPath);
            return null;
        }

        @Override
        public void onPostExecute(String aa) {
            super.onPostExecute(aa);
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    progressDialog.dismiss();
                }
            }
            // The mix path is published in AudioMixer.output after the dialog closes.
            AudioMixer.output = mixOutputPath;
            Log.e("TAG_final_output", "isMP3--" + AudioMixer.output);

            exportVideo();

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TorvoDexActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_adding_mp3));
            progressDialog.setIndeterminate(true);
            // Non-cancelable so the user cannot interrupt the mix midway.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

    }

    /**
     * Builds a date-stamped output path under savedVideoDir, reads the input duration, and passes
     * merge arguments plus trimmer totals to ProgressActivity, which runs them.
     */
    public final void exportVideo() {
        try {
            /*Directories*/
            File df = MyApplication.savedVideoDir;
            if (!df.exists()) {
                df.mkdirs();
            }

            /*Output file*/
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Time time = new Time(System.currentTimeMillis());
            // The name is the f_video_save string, an underscore, the current time in
            // yyyy_MM_dd_HH_mm_ss form and ".mp4", so saves made in different seconds don't
            // collide.
            String fileName = context.getString(R.string.f_video_save) + "_" + simpleDateFormat.format(time) + ".mp4";
            String mergedVideoFilePath = new File(df, fileName).getAbsolutePath();

            /*Duration of the input*/
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            long duration;
            try {
                r.setDataSource(getIntent().getStringExtra("trimvideo"));
                // The value is in milliseconds; a missing duration makes parseLong throw, which
                // ends up at sneakyThrow below once the retriever is released.
                duration = Long.parseLong(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                r.release();
            }

            /*Merging video & audio*/
            String cmd[] = {"-y", "-i",
                    getIntent().getStringExtra("trimvideo"), "-i", tempSharePath, "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0","-t", TimeUtils.formatMillis(duration), "-preset", "ultrafast", mergedVideoFilePath};

            Intent intentProgress = new Intent(getApplicationContext(), ProgressActivity.class);
            intentProgress.putExtra("strings", cmd);
            intentProgress.putExtra("totalSec", K4LVideoTrimmer.totalSec);
            intentProgress.putExtra("outputFile", mergedVideoFilePath);
            intentProgress.putExtra("VideoSized", "" + K4LVideoTrimmer.totalSec);
            intentProgress.putExtra("userSelectedType", "v_video_voice");
            startActivity(intentProgress);
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it never fails; the declared return type only lets
        // callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    /**
     * Runs progressUpdater, which reposts itself every 1 ms until onDestroy removes it. The seek
     * bar's range is the video duration in milliseconds, so its progress doubles as the audio seek
     * position. progressUpdater is a field initializer, so it is already set when onCreate calls
     * this.
     */
    public void startProgressUpdates() {
        handler.postDelayed(this.progressUpdater, 1L);
    }

    /**
     * Each tick copies the video position into the seek bar and reposts itself, forming a loop
     * that only removeCallbacks ends.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            progressSeekBar.setProgress(videoView.getCurrentPosition());
            // The maximum is re-read on every tick so it follows the video's duration once it is
            // known.
            progressSeekBar.setMax(videoView.getDuration());
            handler.postDelayed(this, 1L);
        }
    };

    @Override
    public void onDestroy() {
        // Stopping the loop before teardown keeps the handler from holding the destroyed activity
        // through the reposted runnable.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }


}
