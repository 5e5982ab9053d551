// Stand-in for RecordWav / MsRecorder 1.0.x (com.maple.recorder, not served): plays an audio file
// with android.media.MediaPlayer, with pause and resume.
package com.maple.recorder.player;

import android.media.MediaPlayer;
import android.util.Log;

public class PlayUtils {
    private static final String TAG = "PlayUtils";
    private MediaPlayer player;

    public void startPlaying(String filePath) {
        stopPlaying();
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + filePath, e);
            stopPlaying();
        }
    }

    public void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlay() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** True from startPlaying until stopPlaying or the end of the file, also while paused. */
    public boolean isPlaying() {
        return player != null;
    }
}
