// Stand-in for YCVideoPlayer 2.x (not served; a video renderer): a platform VideoView playing the
// url given to setUp, with a VideoPlayerController laid over it.
package org.yczbj.ycvideoplayerlib.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

import java.util.Map;

public class VideoPlayer extends FrameLayout {

    public static final int TYPE_NATIVE = 222;

    private final VideoView videoView;
    private VideoPlayerController controller;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controller != null) {
                    controller.onPlayStateChanged(false);
                }
            }
        });
    }

    /** Only the platform player (TYPE_NATIVE) exists here, whatever type is asked for. */
    public void setPlayerType(int playerType) {
    }

    /** The video to play; headers go with the request for an http(s) url. A null url plays nothing. */
    public void setUp(String url, Map<String, String> headers) {
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url), headers);
        }
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
    }

    public void setController(VideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void start() {
        videoView.start();
        if (controller != null) {
            controller.onPlayStateChanged(true);
        }
    }

    public void pause() {
        videoView.pause();
        if (controller != null) {
            controller.onPlayStateChanged(false);
        }
    }

    public void release() {
        videoView.stopPlayback();
        if (controller != null) {
            controller.onPlayStateChanged(false);
        }
    }
}
