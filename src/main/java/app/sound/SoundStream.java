/*
 * Pairs a stream id used for lookup with a pool sound id.
 */
package app.sound;

public class SoundStream {

    public int streamId;
    public int soundId;

    public int getStreamId() {
        return streamId;
    }
}
