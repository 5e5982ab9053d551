// Stand-in for YCVideoPlayer 2.x (not served; a video renderer): keeps the player last set up so the
// activity can pause, resume and release it from its lifecycle.
package org.yczbj.ycvideoplayerlib.manager;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

public class VideoPlayerManager {

    private static VideoPlayerManager instance;
    private VideoPlayer current;
    private boolean suspended;

    public static synchronized VideoPlayerManager instance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void setCurrentVideoPlayer(VideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    /** Pauses the current player if it is playing; resumeVideoPlayer starts it again. */
    public void suspendVideoPlayer() {
        if (current != null && current.isPlaying()) {
            current.pause();
            suspended = true;
        }
    }

    public void resumeVideoPlayer() {
        if (current != null && suspended) {
            current.start();
        }
        suspended = false;
    }

    public void releaseVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
        suspended = false;
    }

    /** True when the back press was used by the player (to leave full screen); it never is here. */
    public boolean onBackPressed() {
        return false;
    }
}
