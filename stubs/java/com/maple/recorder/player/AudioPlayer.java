// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): plays one audio file
// at a time with android.media.MediaPlayer.
package com.maple.recorder.player;

public class AudioPlayer {
    private final PlayUtils playUtils = new PlayUtils();

    public void play(String filePath) {
        playUtils.startPlaying(filePath);
    }

    public boolean isPlaying() {
        return playUtils.isPlaying();
    }

    public void stop() {
        playUtils.stopPlaying();
    }
}
