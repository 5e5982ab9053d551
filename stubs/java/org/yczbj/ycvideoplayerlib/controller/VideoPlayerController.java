// Stand-in for YCVideoPlayer 2.x (not served; a video renderer): the controls laid over the video,
// a top bar with the title and a play/pause button below; a tap on the video shows or hides them.
package org.yczbj.ycvideoplayerlib.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

public class VideoPlayerController extends FrameLayout {

    private final TextView titleView;
    private final ImageView playButton;
    private VideoPlayer player;
    private boolean topVisible = true;

    public VideoPlayerController(Context context) {
        this(context, null);
    }

    public VideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = playButton.getVisibility() != VISIBLE;
                playButton.setVisibility(show ? VISIBLE : GONE);
                titleView.setVisibility(show && topVisible ? VISIBLE : GONE);
            }
        });
    }

    /** Called by VideoPlayer.setController. */
    public void setVideoPlayer(VideoPlayer player) {
        this.player = player;
    }

    /** Called by VideoPlayer when it starts or pauses. */
    public void onPlayStateChanged(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setTopVisibility(boolean visible) {
        topVisible = visible;
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
