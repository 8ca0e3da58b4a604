/*
 * Lets the user preview a voice effect on a trimmed video and then hands off to the processing
 * screen. The audio file named by the intent is loaded into a static SuperpoweredPlayer while the
 * trimmed video plays in a VideoView. The play button starts and pauses both together, and the
 * seek bar moves both. Player callbacks feed the seek bar and two time labels through a handler.
 * Effect values come either from a preset row in EffectPresets or from ten floats kept in default
 * shared preferences. The player is static so that ProcessVoiceChanger can reach it and save the
 * processed audio after openProcessScreen starts that screen.
 */
package com.torvodex.videoeditor.movie.audiofilters.VoiceChanger;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.voice.effects.BackClickListener;
import app.voice.effects.BaseEffectsAdapter;
import app.voice.effects.EffectItem;
import app.voice.effects.EffectPresets;
import app.voice.effects.EffectsAdapter;
import app.voice.effects.ItemClickListener;
import app.voice.effects.MutePreparedListener;
import app.voice.effects.PlaybackCompletionListener;
import app.voice.effects.ResetClickListener;
import app.voice.effects.SilentPreparedListener;

import com.superpowered.mediaplayer.SuperpoweredPlayer;
import com.superpowered.mediaplayer.listeners.OnMediaDurationsListener;
import com.superpowered.mediaplayer.listeners.OnMediaPlaybackListener;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.File;
import java.util.ArrayList;

public class EffectsActivity extends AppCompatActivity implements BaseEffectsAdapter.OnItemClickListener, OnMediaDurationsListener, OnMediaPlaybackListener, SeekBar.OnSeekBarChangeListener {
    public VideoView videoView;
    public String audioPath;
    public String trimVideoPath;
    public ImageView backButton, playButton;
    public TextView doneButton;
    /**
     * Defaults to 0. Indexes both the effect item list and EffectPresets.effectParams, so the
     * chosen item and its preset row stay aligned.
     */
    public int selectedIndex;
    /**
     * Cached by onDurationChanged and shown by updateTimeTask. This value and totalSeconds are
     * both in seconds.
     */
    public int positionSeconds;
    public int totalSeconds;
    /**
     * Holds the fromUser flag of the last progress change. While it is true, onDurationChanged
     * leaves the seek bar alone so the player does not fight the user's drag. onStopTrackingTouch
     * clears it.
     */
    public boolean userSeeking;
    public String logTag = EffectsActivity.class.getSimpleName();
    /**
     * Static so ProcessVoiceChanger can call saveFile on the same instance after this activity
     * finishes.
     */
    public static SuperpoweredPlayer player;
    public TextView positionText;
    public TextView elapsedText;
    public EffectItem selectedEffect;
    public SeekBar seekBar;
    /**
     * When true, seek bars other than the main one show their value in a label from labelViews and
     * store it in preferences when released.
     */
    public boolean savePrefsMode;
    public EffectsAdapter adapter;
    /**
     * Starts at construction time, so the first seek bar update happens at least one second after
     * the activity is created.
     */
    public long lastUpdateTime = System.currentTimeMillis();
    public Handler handler = new Handler();
    public Runnable updateTimeTask;
    /**
     * Maps a seek bar's view id to the label that shows its value in savePrefsMode.
     */
    public SparseArray<TextView> labelViews = new SparseArray<>();
    public RecyclerView effectsRecycler;

    public EffectsActivity() {
        new SparseArray<TextView>();
        // Posted to the handler by onDurationChanged. Any exception from the label updates is
        // swallowed. With totalSeconds 125, elapsedText reads "02:05".
        updateTimeTask = () -> {
            try {
                elapsedText.setText(DateUtils.formatElapsedTime(totalSeconds));
                positionText.setText(DateUtils.formatElapsedTime(positionSeconds));
            } catch (Exception ignored) {
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);

        /**
        * Get reference
        * */
        audioPath = getIntent().getStringExtra("audioOutputPath");
        trimVideoPath = getIntent().getStringExtra("trimvideo");
        Log.e(logTag, "onCreate ==> " + audioPath + " ==> " + trimVideoPath);
        videoView = findViewById(R.id.videoview);
        videoView.setVideoURI(Uri.parse(trimVideoPath));
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        videoView.setOnPreparedListener(new SilentPreparedListener(this));
        Log.e("ASdsadsakdsaj", " 22222 ");
        videoView.seekTo(0);
        positionText = findViewById(R.id.text);
        playButton = findViewById(R.id.txtPlay);

        /**
        * Load adapter
        */

        String[] effectNames = getResources().getStringArray(R.array.string_effects);
        // Falls back to the built-in names whenever the resource array's count differs, so every
        // name index also fits EffectPresets.effectIcons and effectParams.
        if (effectNames == null || effectNames.length != EffectPresets.effectNames.length) {
            effectNames = EffectPresets.effectNames;
        }

        effectsRecycler = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        effectsRecycler.setLayoutManager(layoutManager);

        ArrayList<EffectItem> effectItems = new ArrayList<>();
        // The loop assumes EffectPresets.effectIcons has at least as many entries as there are
        // names.
        for (int i = 0; i < effectNames.length; i++) {
            EffectItem item = new EffectItem();
            item.name = effectNames[i];
            item.iconResId = EffectPresets.effectIcons[i];
            item.selected = false;
            effectItems.add(item);
        }

        // selectedEffect is set only when selectedIndex lies inside the list. Otherwise it stays
        // null.
        if (effectItems.size() > selectedIndex) {

            selectedEffect = effectItems.get(selectedIndex);
        }

        adapter = new EffectsAdapter(EffectsActivity.this, effectItems);
        adapter.listener = new ItemClickListener(EffectsActivity.this, effectItems);
        effectsRecycler.setAdapter(adapter);

        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        elapsedText = findViewById(R.id.text2);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new BackClickListener(EffectsActivity.this));


        /**
        * Control player
        */
        playButton.setOnClickListener(v -> {

            // selectedEffect.selected doubles as the "is playing" flag. When it is true, the tap
            // pauses the player and the video. When it is false, the tap applies the preset row
            // for selectedIndex, which replaces any preference-based effects, and then starts
            // both.
            if (selectedEffect.selected) {
                playButton.setImageResource(R.drawable.ic_play);
                player.pause();
                videoView.pause();
                selectedEffect.selected = false;
            } else {
                player.setEffects(EffectPresets.effectParams[selectedIndex]);
                player.play();
                selectedEffect.selected = true;
                videoView.start();
                videoView.setOnPreparedListener(new MutePreparedListener(this));
                playButton.setImageResource(R.drawable.ic_pause);
            }

        });
        // The File is built only to log its absolute path and whether it exists.
        File audioFile = new File(audioPath);
        Log.e("sdhadjsahdjkshdsa",
                " ===== " + audioFile.getAbsolutePath() + " == " + audioFile.exists());
        /**
         * Save file and complete edit
         * */
        doneButton = findViewById(R.id.iv_done);
        doneButton.setOnClickListener(new ResetClickListener(EffectsActivity.this));
        // Listeners registered here are removed in onBackPressed before the player is released.
        player = new SuperpoweredPlayer(this);
        player.addOnMediaPlaybackListener(this);
        player.addOnMediaDurationsListener(this);
        /**
         *  find audio and load it into the player
         */
        Uri uri = Uri.parse(audioPath);
        Log.e(logTag, "findAndInitAudioExtraIntent ==> audio ==> " + audioPath);
        String path = null;
        if (uri != null) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATA}, null,
                        null, null);
                if (cursor == null) {
                    path = null;
                } else {
                    // The result of moveToFirst is not checked. On an empty cursor, getString
                    // throws, the outer catch sets path to null, and the fallback applies.
                    cursor.moveToFirst();
                    int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    path = cursor.getString(pathColumn);
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                path = null;
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (TextUtils.isEmpty(path)) {
                path = uri.getPath();
            }
        }
        Log.e("asdhakjshdsakjdhas", " ==== " + path);
        // The player is released before the new path is set. applyEffects then loads the
        // preference-based values, which apply until play is tapped.
        if (!TextUtils.isEmpty(path)) {
            player.release();
            player.setPath(path);
            applyEffects();
        }
    }


    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onItemLongClick(View v, int position) {

    }
    public EffectItem getSelectedEffect() {
        return selectedEffect;
    }
    /**
     * Only an audio file whose path contains this package name is deleted, for example a temporary
     * file under the app's own storage. Other files are left in place.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        player.removeOnMediaPlaybackListener(this);
        player.removeOnMediaDurationsListener(this);
        player.release();
        if (!TextUtils.isEmpty(audioPath)) {
            try {
                if (audioPath.contains(getPackageName()))
                    new File(audioPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The player and video are paused and the play icon is restored. selectedEffect.selected is
     * not changed here.
     */
    @Override
    public void onCompletion() {
        try {
            player.pause();
            videoView.pause();
            playButton.setImageResource(R.drawable.ic_play);
            Log.e(logTag, "onCompletion ==> " + player.getDurationSeconds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the seek bar and labels at most once per wall-clock second. A callback 400 ms after
     * the last accepted update is dropped. Updates are also skipped before the seek bar exists and
     * while the user is dragging. The seek bar's max is the duration in seconds.
     */
    @Override
    public void onDurationChanged(int durationSeconds, int positionSeconds) {
        Log.e("adasjkdsajdka", " ==== " + durationSeconds + " === " + positionSeconds);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < 1000) {
            //Skip update
            return;
        }
        if (!(seekBar != null && !userSeeking)) {
            //Skip update
            return;
        }
        Log.e("adasjkdsajdka", " ============ " + durationSeconds + " === " + positionSeconds);
        seekBar.setMax(durationSeconds);
        seekBar.setProgress(positionSeconds);
        lastUpdateTime = System.currentTimeMillis();
        this.totalSeconds = durationSeconds;
        this.positionSeconds = positionSeconds;
        if (positionText != null && elapsedText != null) {
            handler.post(updateTimeTask);
        }
    }

    /**
     * The toast is posted through the handler and reads, for example, "(3): message".
     */
    @Override
    public void onError(int errorCode, String errorDescription) {
        Log.e("sadjsadkjsakdl", " ==== " + errorDescription);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EffectsActivity.this, "(" + errorCode + "): " + errorDescription, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button runs the same cleanup as the back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
        //Video
        videoView.pause();
    }

    @Override
    public void onPrepared() {
        Log.e(logTag, "onPrepared ==> " + player.getDurationSeconds());
    }

    /**
     * Any change records whether it came from the user. When the user drags the main bar, the
     * label previews the target time, but the actual seek happens only on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        userSeeking = fromUser;
        if (fromUser && seekBar.getId() == R.id.seek_bar && positionText != null) {
            positionText.setText(DateUtils.formatElapsedTime(progress));
        } else if (savePrefsMode) {
            TextView label = labelViews.get(seekBar.getId());
            if (label != null) label.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Acts only if the last progress change came from the user. For the main bar, the player seeks
     * in seconds and the VideoView in milliseconds, so progress 42 becomes 42000. For any other
     * bar in savePrefsMode, its tag is used as the preference key and the effects are reapplied.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("Adaskdsajdksa", " ==== " + player.getPositionSeconds() + " ==== " + videoView.getDuration());
        if (userSeeking) {
            userSeeking = false;
            if (seekBar.getId() == R.id.seek_bar) {
                player.seekTo(seekBar.getProgress());
                videoView.seekTo(seekBar.getProgress() * 1000);
                Log.e(logTag, "onStopTrackingTouch ==> " + seekBar.getProgress());
            } else if (savePrefsMode) {
                String fxName = (String) seekBar.getTag();
                float fxValue = seekBar.getProgress();
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putFloat(fxName, fxValue)
                        .apply();
                applyEffects();
            }

        }
    }

    /**
     * Builds the ten-value array passed to setEffects, in a fixed order, from preferences. Keys
     * that were never saved use the defaults: 70 for volume, 50 for tempo, pitch, bass, mid and
     * treble, and 0 for the rest.
     */
    public final void applyEffects() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        player.setEffects(new float[]{
            preferences.getFloat("sbVolume", 70f),
            preferences.getFloat("sbTempo", 50f),
            preferences.getFloat("sbPitch", 50f),
            preferences.getFloat("sbReverb", 0f),
            preferences.getFloat("sbEcho", 0f),
            preferences.getFloat("sbBass", 50f),
            preferences.getFloat("sbMid", 50f),
            preferences.getFloat("sbTreble", 50f),
            preferences.getFloat("sbFlanger", 0f),
            preferences.getFloat("sbWhoosh", 0f)
        });
    }

    /**
     * The player is paused, not released, because the next screen saves audio through the static
     * player. finish removes this activity from the back stack.
     */
    public void openProcessScreen() {
        player.pause();
        videoView.pause();

        /**
         * View process task bar
         */
        Intent intent = new Intent(EffectsActivity.this, ProcessVoiceChanger.class);
        intent.putExtra("trimvideo", trimVideoPath);
        startActivity(intent);
        finish();
    }


}
