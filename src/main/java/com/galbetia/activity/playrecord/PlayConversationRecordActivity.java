/*
 * Plays back a recorded conversation file and lets the user start a re-record call. initView reads
 * the record item, call data, bound account and group number from the launching intent, and
 * initEvents fills the labels and wires the seek bar. The play button moves between three states
 * held in isPlaying and isPaused: the first press prepares a new MediaPlayer asynchronously, and
 * later presses pause or resume it. A Timer polls the player position while holding the activity's
 * monitor, and onDestroy holds the same monitor while it releases the player. The re-record button
 * asks for confirmation, then the presenter checks the record, and a complete result sends an RTM
 * invitation and opens the call screen.
 */
package com.galbetia.activity.playrecord;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.DateUtil;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.callapp.ConversationAppActivity;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.ConversationListData;
import com.galbetia.dialog.BasicHintDialog;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.ResultCallback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayConversationRecordActivity extends BaseCommonActivity implements PlayConversationRecordView {

    @BindView(R.id.call_number_tv)
    TextView callNumberTv;
    @BindView(R.id.record_time_tv)
    TextView recordTimeTv;
    @BindView(R.id.duration_time_tv)
    TextView durationTimeTv;
    @BindView(R.id.play_img)
    ImageView playImg;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.play_time_tv)
    TextView playTimeTv;
    @BindView(R.id.again_btn)
    StateButton againBtn;
    /**
     * The timer and its task are created anew for each playback in startProgressTimer. They are
     * cancelled on completion and in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    public io.reactivex.disposables.CompositeDisposable disposable;

    /**
     * The record being played, taken from the "data" extra. It supplies the file path, the
     * durations and the sId used for the re-record call.
     */
    ConversationListData.GroupEntity.GroupItemEntity groupItem;
    /**
     * Call data from the "callData" extra. It is the base for the outgoing call's content and is
     * passed on unchanged to the call screen.
     */
    private CallDataContent callData;
    private String filePath;
    /**
     * When both flags are false, no playback is prepared, so the next play press builds a new
     * player. Completion resets both flags to false.
     */
    private boolean isPlaying;//是否在播放
    private boolean isPaused;//是否暂停播放
    /**
     * Created, replaced and released only inside synchronized(this), which is the lock the
     * progress task uses to read it.
     */
    private MediaPlayer mediaPlayer;

    private String userId;
    private String bindAccount;
    /**
     * Created on the first confirmation and reused after that. Each show replaces its message and
     * its confirm listener.
     */
    private BasicHintDialog hintDialog;
    private String groupNumber;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter. The presenter field is later cast back to
        // PlayConversationRecordPresenter to call checkUserAddProject and buildCallData.
        return newPresenter();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.try_record);
    }

    protected PlayConversationRecordPresenter newPresenter() {
        return new PlayConversationRecordPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_conversation_record;
    }

    @Override
    protected void initView() {
        // The extras are read without null checks, and initEvents dereferences groupItem right
        // away, so the launcher must supply "data".
        groupItem = getIntent().getParcelableExtra("data");
        callData = getIntent().getParcelableExtra("callData");
        bindAccount = getIntent().getStringExtra("bindAccount");
        groupNumber = getIntent().getStringExtra("group_number");
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initEvents() {
        userId = PreferenceHelper.getInstance().getString("user_id");
        callNumberTv.setText(getString(R.string.call_number) + groupItem.getCallNumber());
        // If getRecordTime is not parseable as a long, or formatting throws, time stays "0" and
        // the label shows its prefix followed by 0.
        String time = "0";
        try {
            time = DateUtil.formatDate(Long.parseLong(groupItem.getRecordTime()), "yyyy/MM/dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        durationTimeTv.setText(getString(R.string.record_duration) + time);
        // getDurationTime is in the same unit the timer gets by dividing the player's milliseconds
        // by 1000, so the total here matches the running label.
        recordTimeTv.setText(getString(R.string.record_time) + CodeCountDownTimer.formatMinutesSeconds(groupItem.getDurationTime()));
        // Resets the position label before any playback. The same text is restored on completion.
        playTimeTv.setText("00:00/" + CodeCountDownTimer.formatMinutesSeconds(groupItem.getDurationTime()));
        filePath = groupItem.getAbsFilePath();
        initSeekBar();
    }

    @Override
    @OnClick({R.id.play_img, R.id.again_btn})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play_img:
                // There are three cases: pause a running player, resume a paused one, or prepare a
                // new one when neither flag is set.
                if (isPlaying) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        isPaused = true;
                        isPlaying = false;
                        playImg.setImageResource(R.mipmap.icon_play2);
                    }
                } else if (isPaused) {
                    playImg.setImageResource(R.mipmap.icon_pause2);
                    mediaPlayer.start();
                    isPlaying = true;
                } else {
                    showLoading();
                    // Holding the lock keeps the timer thread from reading a player that is being
                    // released and replaced.
                    synchronized (this) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                    }
                    try {
                        // prepareAsync returns at once. The play flag, the icon change and the
                        // progress timer start only in onPrepared.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(filePath);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                hideLoading();
                                isPlaying = true;
                                mediaPlayer.start();
                                playImg.setImageResource(R.mipmap.icon_pause2);
                                startProgressTimer();
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning false lets MediaPlayer go on to call the completion
                                // listener. That listener exists only if preparation had already
                                // succeeded.
                                showToast("音频加载失败");
                                hideLoading();
                                return false;
                            }
                        });
                    } catch (IOException e) {
                        // On a bad path the loader is hidden and both flags stay false, so the
                        // next press tries again with a new player.
                        e.printStackTrace();
                        hideLoading();
                    }
                }
                break;
            case R.id.again_btn:
                // Confirming only starts the server check. The call itself starts in
                // showCheckResult, and only for a complete response.
                showConfirmDialog(getString(R.string.re_record_hint1), new BasicHintDialog.BasicHintConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ((PlayConversationRecordPresenter) presenter).checkUserAddProject(groupItem.getsId());
                    }
                });
                break;
        }
    }

    private void showConfirmDialog(String message, BasicHintDialog.BasicHintConfirmListener confirmListener) {
        if (hintDialog == null) {
            hintDialog = new BasicHintDialog(this);
        }
        hintDialog.setMessage(message);
        hintDialog.setSureText(getString(R.string.confirm_record));
        hintDialog.setConfirmListener(confirmListener);
        hintDialog.show();
    }


    /**
     * 播放进度监听
     */
    private void startProgressTimer() {
        // The duration is read once, in milliseconds, after preparation. It becomes the seek bar
        // maximum, so seek bar progress and seekTo share the millisecond unit.
        final int duration = mediaPlayer.getDuration();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                final int mediaPlayerTimeLong;
                // The lock is taken only to read the position. The task returns if onDestroy has
                // already released the player and set it to null.
                synchronized (PlayConversationRecordActivity.this) {
                    if (mediaPlayer == null) {
                        return;
                    }
                    mediaPlayerTimeLong = mediaPlayer.getCurrentPosition();
                }
                seekBar.setMax(duration);
                seekBar.setProgress(mediaPlayerTimeLong);
                LogUtils.logError(mediaPlayerTimeLong + "-----" + duration);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The position is in milliseconds and divided by 1000: for example, 65400
                        // ms gives 65, shown against the total duration.
                        playTimeTv.setText(CodeCountDownTimer.formatMinutesSeconds(mediaPlayerTimeLong / 1000) + "/" + CodeCountDownTimer.formatMinutesSeconds(groupItem.getDurationTime()));
                    }
                });

            }
        };
        // The first tick comes after 100 ms, then one every second until the timer is cancelled.
        timer.schedule(timerTask, 100, 1000);

        // Completion restores the initial state, so the next press prepares a new player and a new
        // timer from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                timer.cancel();
                timerTask.cancel();
                playImg.setImageResource(R.mipmap.icon_play2);
                isPaused = false;
                isPlaying = false;
                seekBar.setProgress(0);
                playTimeTv.setText("00:00/" + CodeCountDownTimer.formatMinutesSeconds(groupItem.getDurationTime()));
            }
        });
    }


    /**
     * Seeks only when the user lifts the thumb, passing the progress in milliseconds straight to
     * seekTo.
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Does nothing before the first play press, because no player exists yet.
     */
    public void seekTo(int milliseconds) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped and the player is released under the same lock the task reads it
        // with, so the task does not query a released player.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        synchronized (this) {
            if (mediaPlayer != null) {
                // stop is called only on a running player. release and the null assignment happen
                // in every case.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    //重新试录检测结果
    @Override
    public void showCheckResult(CheckUserAddProjectResult response) {
        // Both sides must carry non-empty audio_info. Otherwise nothing happens and the user gets
        // no message.
        if (response != null && response.getCall_info() != null && response.getReceive_info() != null
                && response.getCall_info().getAudio_info() != null && response.getReceive_info().getAudio_info() != null
                && !response.getCall_info().getAudio_info().isEmpty() && !response.getReceive_info().getAudio_info().isEmpty()) {
            //开始拨号
            startCall(bindAccount, response);
        }
    }

    private void startCall(String bindAccount, CheckUserAddProjectResult response) {
        final CheckUserAddProjectResult result = response;
        // The invitation is addressed to the bound account taken from the intent.
        LocalInvitation localInvitation = getRtmCallManager().createLocalInvitation(bindAccount);
        CallDataContent callDataContent = ((PlayConversationRecordPresenter) presenter).buildCallData(groupNumber, bindAccount, result, callData, groupItem);
        // reCallSid ties the new call to the record being re-recorded.
        callDataContent.setReCallSid(groupItem.getsId());
        //传递数据
        localInvitation.setContent(GsonUtils.toJson(callDataContent));
        getInvitationManager().setLocalInvitation(localInvitation);
        //呼叫
        getRtmCallManager().sendLocalInvitation(localInvitation, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onInvitationSent((Void) o);
            }

            public void onInvitationSent(Void aVoid) {
                //开启语音页面
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", callData);
                bundle.putString("conMsg", GsonUtils.toJson(result));
                bundle.putInt("role", 1);
                bundle.putString("callNumber", PlayConversationRecordActivity.this.bindAccount);
                bundle.putString("reRecordId", groupItem.getsId());
                startActivity2(ConversationAppActivity.class, bundle);
                finish();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("发送呼叫失败" + errorInfo.toString());
            }
        });

    }
}
