/*
 * Plays the MP4 address passed in the "MP4VIDEO" extra in a VideoPlayer with its own controller.
 * The player follows the activity lifecycle through VideoPlayerManager: suspended in onStop,
 * resumed in onRestart and released in onDestroy. Back presses go to the manager first.
 */
package com.galbetia.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.base.BaseActivity;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * 视频播放界面
 */
public class VideoActivity extends BaseActivity {

    private TextView titleText;
    private RelativeLayout titleBackground;
    private VideoPlayer videoPlayer;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_video);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initParams() {
        videoPlayer = findViewById(R.id.video_player);
        titleText = findViewById(R.id.title_text);
        titleBackground = findViewById(R.id.title_background);
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void loadData() {
        titleText.setText(getString(R.string.task_Template));

        String url = getIntent().getStringExtra("MP4VIDEO");
        // The player type and the controller's hidden top bar are fixed here. The same
        // task_Template string is both the screen title and the controller title.
        videoPlayer.setPlayerType(222);
        videoPlayer.setUp(url, null);
        VideoPlayerController controller = new VideoPlayerController(this);
        videoPlayer.setController(controller);
        controller.setTopVisibility(false);
        controller.setTitle(getString(R.string.task_Template));
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pauses through the shared manager; onRestart's resumeVideoPlayer picks playback up again
        // when the user returns.
        org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.instance().suspendVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(). Releasing here also covers leaving through finish() in
        // titleLeft, which bypasses onBackPressed.
        org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when the player manager's onBackPressed() returns false. In that case
        // releaseVideoPlayer() runs before super.onBackPressed.
        if (!org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.instance().onBackPressed()) {
            org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.instance().releaseVideoPlayer();
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.instance().resumeVideoPlayer();
    }

    /**
     * 左上角返回按钮
     *
     * @param view
     */
    public void titleLeft(View view) {
        // Closes the screen directly; the player is released later in onDestroy, not here.
        finish();
    }
}
