/*
 * Plays sounds through one SoundPool shared by every instance, created with its stream list on
 * first construction; playSound finds a SoundStream by stream id and plays its sound id at the
 * shared volume.
 */
package app.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

public class SoundPlayer {

    public static SoundPool soundPool;

    public static ArrayList<SoundStream> streams;

    public static SoundPlayer instance;

    public static float volume = 1f;

    public SoundPlayer() {

        /* create a sound pool */
        if (soundPool == null) {
            soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
            streams = new ArrayList<SoundStream>();

        }


    }

    public void playSound(int streamId) {

        if (soundPool == null)
            return;

        SoundStream soundStream =  findSound(streamId);

        if(soundStream == null)
            return;

        // Same volume left and right, priority 1, loop count 0 so it plays once, at normal rate.
        soundPool.play(soundStream.soundId, volume, volume, 1, 0, 1f);
    }

    private SoundStream findSound(int streamId) {

        if(soundPool == null || streams == null)
            return null;

        int size = streams.size();

        if(size == 0)
            return null;

        for(int i = 0;i < size;i++){
            SoundStream soundStream = streams.get(i);

            // Entries with stream id -1 are skipped, so even a request for -1 never matches them;
            // the first match wins.
            if(soundStream.getStreamId() == -1)
                continue;

            if(streamId == soundStream.getStreamId())
                return soundStream;
        }

        return null;
    }



}
