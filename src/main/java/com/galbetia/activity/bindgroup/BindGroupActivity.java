/*
 * Runs a two-party voice call over the Agora RTC and RTM SDKs, records both sides, and hands the
 * saved recordings on to the conversation list screen. On start it queries the user's own RTM
 * presence and logs in when needed. Dialing checks that the peer is online, asks the presenter for
 * channel and file data, then sends an RTM invitation with a 30 s no-answer timer. Bus event 14
 * fetches a start time and joins the channel; when the peer joins, a max-duration timer starts and
 * local and remote frames go to two files while the SDK records a mix to a third. On leaving, the
 * flags set before leaveChannel decide whether the files are deleted or, once the minimum duration
 * has passed, given WAV headers, stored in the database and followed by a code request.
 */
package com.galbetia.activity.bindgroup;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.CodeBean;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.BasicHintDialog;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.audio.WavHeaderUtil;
import com.galbetia.utils.AudioDbHelper;

import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.ResultCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**声网双人通话
 */

public class BindGroupActivity extends BaseCommonActivity implements PermissionUtil.PermissionCallback,  BindGroupView {

    @BindView(R.id.start_record_sbt)
    StateButton startRecordSbt;
    @BindView(R.id.pm_hint_tv)
    TextView pmHintTv;
    @BindView(R.id.bind_hint_tv)
    TextView bindHintTv;
    @BindView(R.id.net_state_desc_tv)
    TextView netStateDescTv;
    @BindView(R.id.net_state_tv)
    TextView netStateTv;
    @BindView(R.id.net_state_hint_tv)
    TextView netStateHintTv;
    @BindView(R.id.end_time_tv)
    TextView endTimeTv;
    /**
     * Holds the dial view. conversationGroup holds the ringing and in-call view, and the code sets
     * the two to opposite visibilities whenever it switches between them.
     */
    @BindView(R.id.hint_group)
    Group hintGroup;
    @BindView(R.id.record_hint_tv)
    TextView recordHintTv;
    @BindView(R.id.re_dial_sbt)
    StateButton reDialSbt;
    @BindView(R.id.call_sbt)
    StateButton callSbt;
    @BindView(R.id.call_number_edit)
    EditText callNumberEdit;
    @BindView(R.id.time_hint_tv)
    TextView timeHintTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.conversation_group)
    Group conversationGroup;
    /**
     * The peer account as typed. It serves as the RTM presence query id, the invitation target and
     * the bindAccount passed to the next screen.
     */
    private String callNumber;
    private String userId;
    private String selfPhone;
    /**
     * Read from the "data" extra. initData and initEvents dereference it without a check, so the
     * screen needs it to start.
     */
    private CallDataContent callData;
    /**
     * Set in onUserChecked. Its call_info audio list supplies the file names at indices 0, 1 and
     * 2, for the local, remote and mixed recordings.
     */
    private CheckUserAddProjectResult projectResult;
    private BasicHintDialog hintDialog;
    /**
     * Latest tick of the duration timer, counted from 0 at the moment the peer joins.
     */
    private int elapsedSeconds;
    private String channelNumber;
    /**
     * Starts as the base directory from initData. onUserChecked appends the pid, so each call's
     * files live under <dirName>/<pid>.
     */
    private String recordDir;
    /**
     * True from onJoinChannelSuccess until onLeaveChannel. It decides whether onStop and
     * onBackPressed must leave the channel, and whether the ring timeout shows the no-answer
     * toast.
     */
    private boolean inChannel;
    /**
     * Raw local microphone frames go here and raw remote frames go to playbackStream. closeStreams
     * nulls each one after closing it, so calling it twice does nothing more.
     */
    private FileOutputStream recordStream = null;
    private FileOutputStream playbackStream = null;
    private File recordFile;
    private File playbackFile;
    /**
     * Taken from the first call audio entry. It names the per-call subdirectory that is deleted or
     * saved.
     */
    private String pid;
    private int autoUpload;
    /**
     * Set once a duration tick exceeds the minimum time and reset on each join. It picks between
     * saving and discarding, and chooses which prompt the end button shows.
     */
    private boolean minDurationReached;
    /**
     * Set by re-dial before leaving, so onLeaveChannel discards the partial files.
     */
    private boolean hangupRequested;
    /**
     * Set only when the duration timer runs out. saveRecordings then asks for confirmation before
     * requesting the code.
     */
    private boolean callTimedOut;
    /**
     * Set in onStop so that leaving from the background discards the recording.
     */
    private boolean leftByUser;
    /**
     * Set when the call is ended before the minimum duration, which sends onLeaveChannel down the
     * delete path.
     */
    private boolean recordFinished = false;
    /**
     * Holds only the current call timer. startTimer replaces it with a new composite, and the end,
     * leave and offline paths dispose it to stop the countdown.
     */
    public CompositeDisposable disposables;
    private String startTime;
    private String endTime;
    /**
     * Shared by the frame parameters, the mixed recording and the WAV headers, so all three
     * describe the same audio.
     */
    private int sampleRate = 16000;

    @Override
    protected BasePresenter createPresenter() {
        // Builds the presenter through initSensors. Later code casts presenter to
        // BindGroupPresenter to reach its call-specific methods.
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.pairing);
    }

    protected BindGroupPresenter initSensors() {
        // Passes this activity twice: once as the Android context and once as the BindGroupView
        // that receives the callbacks below.
        return new BindGroupPresenter(this,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_group;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Without an intent, callData stays null and sampleRate keeps its default of 16000.
        if(intent != null){
            callData = intent.getParcelableExtra("data");
            autoUpload = intent.getIntExtra("isAutoUpload", 0);
            //目前采样率
            if(callData != null){
                // A parsed value of 0 falls back to the default. For example, "48000" gives 48000
                // and "0" gives 16000.
                sampleRate = NumberUtils.parseInt(callData.getSampleRate()) == 0 ? 16000 : NumberUtils.parseInt(callData.getSampleRate());
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pmHintTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Base recording directory, before onUserChecked extends it with the pid.
        recordDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + callData.getDirName();
        StorageUtils.ensureDirectory(recordDir);
    }

    @Override
    protected void initEvents() {
        userId = PreferenceHelper.getInstance().getString("user_id");
        selfPhone = PreferenceHelper.getInstance().getString("phone");
        //登录rtm
        showCountdown(1);
        pmHintTv.setText(callData.getHint_info());
        AudioDbHelper.getInstance().resetConversation(userId, callData.getpId());
    }

    @Override
    @OnClick({R.id.call_sbt, R.id.re_dial_sbt, R.id.start_record_sbt})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.call_sbt:
                //输入电话号码
                callNumber = callNumberEdit.getText().toString();
                // Rejects an empty number and the user's own number before any permission check or
                // network call.
                if(TextUtils.isEmpty(callNumber)){
                    showToast(getString(R.string.input_account_hint));
                }else {
                    if (TextUtils.equals(callNumber, selfPhone)) {
                        showToast(getString(R.string.call_hint1));
                    }else {
                        MyApplication.debugMode = true;
                        //拨打电话
                        checkPermissionsAndCall();
                    }
                }
                break;
            case R.id.re_dial_sbt:
                //重拨
                showHintDialog(getString(R.string.re_dial), new BasicHintDialog.BasicHintConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (hintDialog != null) hintDialog.dismiss();
                        if (BindGroupPresenter.isRinging) {
                            onConfirmed();
                            ((BindGroupPresenter) presenter).stopRinging();
                        }
                        // Must be set before leaveChannel, because onLeaveChannel reads it to
                        // choose deletion over saving.
                        hangupRequested = true;
                        getRtcEngine().leaveChannel();
                        hintGroup.setVisibility(View.VISIBLE);
                        conversationGroup.setVisibility(View.GONE);
                        callNumberEdit.setText("");
                    }
                });
                break;
            case R.id.start_record_sbt:
                // Ending before the minimum duration marks recordFinished, so the files are
                // deleted. After the minimum, no flag is set, so onLeaveChannel saves them.
                if(!minDurationReached){
                    showHintDialog(getString(R.string.bind_finish_hint), new BasicHintDialog.BasicHintConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (hintDialog != null) hintDialog.dismiss();
                            recordFinished = true;
                            getRtcEngine().leaveChannel();
                        }
                    });
                }else {
                    showHintDialog(getString(R.string.bind_next_hint, callNumber), new BasicHintDialog.BasicHintConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (hintDialog != null) hintDialog.dismiss();
                            //挂断，销毁资源
                            getRtcEngine().leaveChannel();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (BindGroupPresenter.isRinging) {
            ((BindGroupPresenter) presenter).stopRinging();
            onConfirmed();
        }
        // Only an active channel is left here. leftByUser ensures the partial files are discarded
        // before the activity finishes.
        if(inChannel){
            leftByUser = true;
            getRtcEngine().leaveChannel();
            finish();
        }
    }

    /**
     * Cancels the invitation stored by sendInvitation. Success and failure both stop ringing and
     * restore the dial view, so a failed cancel does not leave the call view on screen.
     */
    private void onConfirmed() {
        getRtmCallManager().cancelLocalInvitation(getInvitationManager().getLocalInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ((BindGroupPresenter) presenter).stopRinging();
                conversationGroup.setVisibility(View.GONE);
                hintGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ((BindGroupPresenter) presenter).stopRinging();
                conversationGroup.setVisibility(View.GONE);
                hintGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Target 1 queries selfPhone and target 2 queries callNumber. Self offline leads to an RTM
     * login; peer offline leads to a toast; peer online leads to checkUserAddProject. Self online
     * with target 1 does nothing more.
     */
    private void showCountdown(int target) {
        //查询对端是否在线
        Set<String> peers  = new HashSet<>();
        if(target == 1){
            peers.add(selfPhone);
        }else {
            peers.add(callNumber);
        }
        showLoading();
        // The RTM callbacks below switch to runOnUiThread before touching views or the presenter.
        getRtmClient().queryPeersOnlineStatus(peers, new ResultCallback<Map<String, Boolean>>() {

            @Override
            public void onSuccess(Map<String, Boolean> statusMap) {
                hideLoading();
                Boolean isOnline;
                //statusMap是判断对端是否在线
                if(target == 1){
                    isOnline = statusMap.get(selfPhone);
                }else {
                    isOnline = statusMap.get(callNumber);
                }
                // 对端当前不在线
                if (isOnline == null || !isOnline) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(target == 1){
                                //对端当前不在线,这里是登录不成功的情况
                                getRtmClient().login(null, selfPhone, new ResultCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        LogUtils.logError("rrrrrrrr登录成功");
                                    }

                                    @Override
                                    public void onFailure(ErrorInfo errorInfo) {
                                        LogUtils.logError("rrrrrrrr登录失败" + errorInfo.toString());
                                    }
                                });
                            }else {
                                showToast(getString(R.string.peer_not_online));
                                MyApplication.debugMode = false;
                            }
                        }
                    });
                }else {
                    //如果登录成功，去获取token
                    if(target == 2){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //对方在线，获取通话秘钥
                                ((BindGroupPresenter) presenter).checkUserAddProject(callData.getpId(), userId, callNumber);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        //未登录或login失败，登录rtm
                        getRtmClient().login(null, selfPhone, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                LogUtils.logError("rrrrrrrr登录成功");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                LogUtils.logError("rrrrrrrr登录失败" + errorInfo.toString());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The callee id is the typed number and the content is the presenter's call data serialized to
     * JSON. The invitation is stored so onConfirmed can cancel it later.
     */
    private void sendInvitation(String callId, CheckUserAddProjectResult projectId) {
        LocalInvitation localInvitation = getRtmCallManager().createLocalInvitation(callId);
        localInvitation.setContent(GsonUtils.toJson(((BindGroupPresenter) presenter).buildCallData(callId, selfPhone, projectId, callData)));
        //记录
        getInvitationManager().setLocalInvitation(localInvitation);
        //发送邀请
        getRtmCallManager().sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Switches to the ringing view once the invitation is sent. The end button stays
                // disabled until onJoinChannelSuccess enables it again.
                runOnUiThread(() -> {
                ((BindGroupPresenter) presenter).startRinging(1);
                MyApplication.debugMode = true;
                timeTv.setText("");
                hintGroup.setVisibility(View.GONE);
                conversationGroup.setVisibility(View.VISIBLE);
                //拨打电话后不能立即结束通话
                startRecordSbt.setEnabled(false);
                timeHintTv.setText(getString(R.string.calling));
                int maxSeconds = NumberUtils.parseInt(callData.getMaxTime());
                // Shows the full maximum duration while ringing. The duration timer later counts
                // it down.
                endTimeTv.setText(getString(R.string.all_time_hint, maxSeconds + ""));
                //30s超时时间
                startTimer(30, 1);
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("发送呼叫失败" + errorInfo.toString());
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean event) {
        super.onBusEvent(event);
        if (null != event) {
            // Event 14 stops ringing and fetches a start time with code 1, which leads to
            // joinChannel2. Events 15 to 17 stop the timer and restore the dial view. Event 22
            // leaves the channel and lets the flags decide the outcome.
            switch (event.getEvent()) {
                case 14:
                    ((BindGroupPresenter) presenter).stopRinging();
                    ((BindGroupPresenter) presenter).fetchNowTime(1);
                    break;
                case 15:
                case 16:
                case 17:
                    MyApplication.debugMode = false;
                    org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
                    if(disposables != null){
                        disposables.dispose();
                    }
                    ((BindGroupPresenter) presenter).stopRinging();
                    hintGroup.setVisibility(View.VISIBLE);
                    conversationGroup.setVisibility(View.GONE);
                    break;
                case 22:
                    //到达最大时长，通话结束
                    getRtcEngine().leaveChannel();
                    LogUtils.logError("到达最大时长，通话结束");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRtmToken(String token) {

    }

    @Override
    public void onNowTime(String nowTime, int requestCode) {
        // Request code 1 marks the call start and triggers the join. Any other code stores the end
        // time used in saveAudioInfo and then saves the recordings.
        if(requestCode == 1){
            startTime = nowTime;
            // 对方同意，则加入频道
            LogUtils.logError("获取开始时间并加入频道");
            // Joins without a token, unlike onRtcToken, which joins with the encoded token.
            joinChannel2(channelNumber,null);
        }else {
            endTime =  nowTime;
            LogUtils.logError("我在结束11111111----0");
            showLoading2();
        }
    }

    @Override
    public void onRtcToken(String encode) {
        joinChannel2(channelNumber,encode);
    }

    /**
     * Leaves any previous channel first. It then requests mono frames of 1024 samples for both
     * directions before joining; at 16000 Hz that is 64 ms of audio per callback.
     */
    private void joinChannel2(String channelNumber, String encode) {
        //加入频道
        getRtcEngine().leaveChannel();
        getRtcEngine().setPlaybackAudioFrameParameters(sampleRate, 1, 0, 1024);
        getRtcEngine().setRecordingAudioFrameParameters(sampleRate, 1, 0, 1024);
        // A uid of 0 lets the RTC SDK assign one. A negative return means the join was rejected at
        // once.
        int ret = getRtcEngine().joinChannel(encode,channelNumber,null,0);
        LogUtils.logError("加入频道结果" + ret);
        if(ret < 0){
            showToast("通话失败，请重试");
            LogUtils.logError("加入频道失败离开频道");
            getRtcEngine().leaveChannel();
            return;
        }
        //打开扬声器
        getRtcEngine().setEnableSpeakerphone(true);
        // The spinner stays until onJoinChannelSuccess or onError hides it.
        showLoading();
    }

    @Override
    public void onRtcError() {

    }

    @Override
    public void onUserChecked(CheckUserAddProjectResult result) {
        // Returns with no UI feedback when any part of the result is missing or either audio list
        // is empty.
        if(result == null || result.getReceive_info() == null || result.getCall_info() == null){
            return;
        }
        if(result.getReceive_info().getAudio_info().isEmpty() || result.getCall_info().getAudio_info().isEmpty()){
            return;
        }
        projectResult = result;
        channelNumber = result.getChannel_number();
        pid = result.getCall_info().getAudio_info().get(0).getPid();
        // Rebuilds the path from the base on each call, so repeated checks give <dirName>/<pid>
        // rather than stacking pids.
        recordDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + callData.getDirName();
        recordDir = recordDir + "/" + pid;
        sendInvitation(callNumber, result);
    }

    /**
     * Whatever the code result holds, this opens the conversation list with the account, call data
     * and auto-upload flag, then finishes.
     */
    @Override
    public void showCode(CodeBean result) {
        Bundle bundle = new Bundle();
        bundle.putString("bindAccount", callNumber);
        bundle.putParcelable("data", callData);
        bundle.putInt("isAutoUpload", autoUpload);
        startActivity2(ConversationListActivity.class, bundle);
        finish();
    }

    /**
     * Resets the per-call flags so a new session starts undecided. The RTC callback arrives off
     * the UI thread, so the button update is posted.
     */
    @Override
    public void onJoinChannelSuccess(String s, int i, int i1) {
        super.onJoinChannelSuccess(s, i, i1);
        LogUtils.logError("自己加入频道成功" + i);
        inChannel = true;
        minDurationReached = false;
        hangupRequested = false;
        recordFinished = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                startRecordSbt.setEnabled(true);
            }
        });
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        LogUtils.logError("加入频道报错" + err);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Only these two error codes show the microphone message and leave the channel.
                // Other codes just hide the spinner.
                if(err == 1033 || err == 1019){
                    showToast(getString(R.string.mic_erro));
                    getRtcEngine().leaveChannel();
                }
            }
        });
    }

    /**
     * The peer joining ends the ring timer and starts the duration timer in mode 2. Any earlier
     * streams and mixed recording are closed before new files are opened, so a rejoin starts fresh
     * files.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        LogUtils.logError("对方加入频道");
        //启动计时
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeHintTv.setText(getString(R.string.called_duration));
                if(disposables != null){
                    disposables.dispose();
                }
                startTimer(NumberUtils.parseInt(callData.getMaxTime()), 2);
                closeStreams();
                getRtcEngine().stopAudioRecording();
                String parentPath = recordDir + "/";
                File recordDir2 = new File(parentPath);
                // Creates only the pid level; its parent was ensured in initData.
                if (!recordDir2.exists()) {
                    recordDir2.mkdir();
                }
                // Expects at least three call audio entries: index 0 for the local file, 1 for the
                // remote file and 2 for the mixed file.
                String recordPath = parentPath + projectResult.getCall_info().getAudio_info().get(0).getAudio_name();
                String playbackPath = parentPath + projectResult.getCall_info().getAudio_info().get(1).getAudio_name();
                String mixPath = parentPath + projectResult.getCall_info().getAudio_info().get(2).getAudio_name();
                //启动混合录音
                getRtcEngine().startAudioRecording(mixPath, sampleRate, 2);

                recordFile = new File(recordPath);
                playbackFile = new File(playbackPath);

                // Unregisters the observer before the streams are replaced, so no frame is written
                // to a stream that is being swapped.
                getRtcEngine().registerAudioFrameObserver(null);
                LogUtils.logError(recordFile.getAbsolutePath() + "=========" + playbackFile.getAbsolutePath());
                // If opening fails, the streams stay null and the error is only printed.
                try {
                    recordStream = new FileOutputStream(recordFile);
                    playbackStream = new FileOutputStream(playbackFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Each callback hands its frame's bytes and the matching stream to the presenter,
                // which writes them.
                getRtcEngine().registerAudioFrameObserver(new IAudioFrameObserver() {
                    @Override
                    public boolean onRecordFrame(byte[] bytes, int i, int i1, int i2, int i3) {
                        ((BindGroupPresenter) presenter).writeBytes(recordStream, bytes);
                        return true;
                    }

                    @Override
                    public boolean onPlaybackFrame(byte[] bytes, int i, int i1, int i2, int i3) {
                        ((BindGroupPresenter) presenter).writeBytesCopy(playbackStream, bytes);
                        return true;
                    }
                });
            }
        });
    }

    /**
     * The peer leaving sets no flag, so onLeaveChannel saves if the minimum was reached and
     * deletes otherwise.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logError("对方离开频道------离开频道");
                showToast(getString(R.string.caller_hint));
                //单方面离线
                getRtcEngine().leaveChannel();
                if(disposables != null){
                    disposables.dispose();
                }
            }
        });
    }

    /**
     * Stops frame delivery and the mixed recording before deciding. Any of the three discard flags
     * deletes the files. Otherwise, with the minimum reached, fetchNowTime(2) leads through
     * onNowTime and showLoading2 to saveRecordings; without it, the files are deleted.
     */
    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        inChannel = false;
        MyApplication.debugMode = false;
        getRtcEngine().registerAudioFrameObserver(null);
        getRtcEngine().stopAudioRecording();
        LogUtils.logError("自己离开频道------");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(disposables != null){
                    disposables.dispose();
                }
                getRtcEngine().stopAudioRecording();
                if(hangupRequested || recordFinished || leftByUser){
                    //挂断或取消或自己离开
                    closeStreams();
                    StorageUtils.deleteConversationFile(callData.getDirName() + "/" + pid);
                    hintGroup.setVisibility(View.VISIBLE);
                    conversationGroup.setVisibility(View.GONE);
                }else {
                    if(minDurationReached){
                        //取结束时间后保存录音文件
                        ((BindGroupPresenter) presenter).fetchNowTime(2);
                    }else {
                        hintGroup.setVisibility(View.VISIBLE);
                        conversationGroup.setVisibility(View.GONE);
                        closeStreams();
                        StorageUtils.deleteConversationFile(callData.getDirName() + "/" + pid);
                    }
                }
            }
        });
    }

    /**
     * Waits briefly after the end time is known, then closes the raw streams and writes the
     * headers.
     */
    private void showLoading2() {
        DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long tick) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                //关闭录音
                closeStreams();
                saveRecordings();
            }
        };
        // Added to the presenter's composite rather than the call timer's, so disposing the timer
        // does not cancel the save.
        presenter.disposables.add(observer);
        // This is a short delay before the files are finished: 250 ticks of 1 ms each, about 250
        // ms after the end time arrives. Only onComplete acts; the counted-down values are ignored.
        Observable.interval(0L, 1L, TimeUnit.MILLISECONDS)
                .take(250L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long n) {
                        return 250L - n;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        //开始关闭通话
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    private void saveRecordings() {
        // Runs on an io thread. If either raw file is empty it returns without emitting, so
        // saveAudioInfo and fetchCode never run.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                if(recordFile.length()<=0 || playbackFile.length()<=0){
                    showToast("文件保存失败，请检查文件");
                    return;
                }
                if (playbackFile != null) {
                    // The header is built from the file's current byte length cast to int,
                    // together with sampleRate, and is then written into the file.
                    byte[] bytes = WavHeaderUtil.createHeaderBytes((int) playbackFile.length(), sampleRate, 1, 16);
                    WavHeaderUtil.writeHeaderToFile(playbackFile, bytes);
                }
                if (recordFile != null) {
                    byte[] bytes = WavHeaderUtil.createHeaderBytes((int) recordFile.length(), sampleRate, 1, 16);
                    WavHeaderUtil.writeHeaderToFile(recordFile, bytes);
                }
                emitter.onNext(1);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        presenter.disposables.add(d);
                    }

                    @Override
                    public void onNext(Integer o) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoading();
                        showToast("文件保存失败，请检查文件");
                    }

                    // After the headers are written, the rows are inserted and the code is
                    // requested. A timed-out call first asks for confirmation.
                    @Override
                    public void onComplete() {
                        hideLoading();
                        saveAudioInfo();
                        if(callTimedOut){
                            showHintDialog(getString(R.string.bind_next_hint, callNumber), new BasicHintDialog.BasicHintConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (hintDialog != null) hintDialog.dismiss();
                                    ((BindGroupPresenter)presenter).fetchCode(pid,callData.getpId());
                                    //获取验证
                                }
                            });
                        }else {
                            ((BindGroupPresenter)presenter).fetchCode(pid,callData.getpId());
                        }
                    }

                });
    }

    /**
     * Builds one entry for each of the three file names, all tagged with the project id. The
     * presenter turns them into database rows using the pid, both numbers, the user and the start
     * and end times.
     */
    private void saveAudioInfo() {
        List<CheckUserAddProjectResult.AudioInfoBean> audioInfoBeans = new ArrayList<>();
        CheckUserAddProjectResult.AudioInfoBean audioInfoBean = new CheckUserAddProjectResult.AudioInfoBean();
        audioInfoBean.setAudio_name(projectResult.getCall_info().getAudio_info().get(0).getAudio_name());
        audioInfoBean.setP_id(callData.getpId());
        audioInfoBeans.add(audioInfoBean);
        audioInfoBean = new CheckUserAddProjectResult.AudioInfoBean();
        audioInfoBean.setAudio_name(projectResult.getCall_info().getAudio_info().get(1).getAudio_name());
        audioInfoBean.setP_id(callData.getpId());
        audioInfoBeans.add(audioInfoBean);
        audioInfoBean = new CheckUserAddProjectResult.AudioInfoBean();
        audioInfoBean.setAudio_name(projectResult.getCall_info().getAudio_info().get(2).getAudio_name());
        audioInfoBean.setP_id(callData.getpId());
        audioInfoBeans.add(audioInfoBean);
        List<ConversationAudioInfo> audioInfos = ((BindGroupPresenter)presenter).buildAudioInfos(projectResult.getCall_info().getAudio_info().get(0).getPid(), callData, callNumber, userId, startTime, endTime, audioInfoBeans);
        AudioDbHelper.getInstance().insertAudioInfos(audioInfos);
    }

    /**
     * Only reports for uid 0 change the label. Quality 0 to 2 shows good, 3 to 4 shows poor, and 5
     * and above shows very poor.
     */
    @Override
    public void onNetworkQuality(int uid2, int txQuality, int rxQuality) {
        LogUtils.logError("我在回调网络" + uid2 + "---" + txQuality);
        int uid = uid2;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(uid == 0){
                    if(txQuality <= 2){
                        setNetState(getString(R.string.net_good), "#5D81FC");
                    }else if(txQuality > 2 && txQuality <= 4){
                        setNetState(getString(R.string.net_poor), "#6A6A6A");
                    }else if(txQuality > 4){
                        setNetState(getString(R.string.net_very_poor), "#FD3C39");
                    }
                }
            }
        });
    }

    /**
     * Closes each stream on its own. A reference is nulled only after its close succeeds, so a
     * failed close keeps it.
     */
    private void closeStreams() {
        if (recordStream != null) {
            try {
                recordStream.close();
                recordStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (playbackStream != null) {
            try {
                playbackStream.close();
                playbackStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The colour string goes to Color.parseColor, which throws on an unparseable value.
     */
    private void setNetState(String desc, String coloe) {
        netStateTv.setText(desc);
        netStateTv.setTextColor(Color.parseColor(coloe));
    }

    private void checkPermissionsAndCall() {
        //申请权限
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        // With every permission already granted it dials straight away. Otherwise the result comes
        // back through onRequestPermissionsResult and PermissionUtil.
        if (PermissionUtil.hasPermissions(this, perms)) {
            //通过权限
            showCountdown(2);
        } else {
            PermissionUtil.requestPermissions(this, 101, perms);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Any grant callback leads to the peer presence check and dialing.
        showCountdown(2);
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        showToast("请开通权限");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.debugMode = false;
        // Stops any running call timer so it cannot touch views after destruction.
        if(disposables != null){
            disposables.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // on ringing
        if (BindGroupPresenter.isRinging) {
            showHintDialog(getString(R.string.end_call), new BasicHintDialog.BasicHintConfirmListener() {
                @Override
                public void onConfirm() {
                    ((BindGroupPresenter) presenter).stopRinging();
                    onConfirmed();
                    BindGroupActivity.super.onBackPressed();
                }
            });
        } else if (inChannel) {
            //挂断通话
            showHintDialog(getString(R.string.end_call), new BasicHintDialog.BasicHintConfirmListener() {
                @Override
                public void onConfirm() {
                    getRtcEngine().leaveChannel();
                    BindGroupActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    private void showHintDialog(String hint, BasicHintDialog.BasicHintConfirmListener listener) {
        // Creates a new dialog each time. The field keeps only the latest one, which is the one
        // the confirm listeners dismiss.
        hintDialog = new BasicHintDialog(this);
        hintDialog.setMessage(hint);
        hintDialog.setConfirmListener(listener);
        hintDialog.show();
    }

    /**
     * Mode 1 is the ring timeout and mode 2 is the call duration. With a maximum of 300 s, ticks
     * run from 0 to 299, the remaining time drops from 300 to 1, and the warning toast shows on
     * each tick from 290 on.
     */
    private void startTimer(int delaySeconds,final int model) {
        // A new composite is created on every call, so the field only ever disposes the latest
        // timer.
        disposables = new CompositeDisposable();
        DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                if(model == 2){
                    elapsedSeconds = new Long(tick).intValue();
                    timeTv.setText(CodeCountDownTimer.formatMinutesSeconds(elapsedSeconds));
                    int maxSeconds = NumberUtils.parseInt(callData.getMaxTime());
                    endTimeTv.setText(getString(R.string.all_time_hint, (maxSeconds - tick) + ""));
                    if(maxSeconds - tick <= 10){
                        showToast(getString(R.string.conversation_time_hint));
                    }
                    int minSeconds = NumberUtils.parseInt(callData.getMinTime());
                    // Strictly greater than the minimum: with a minimum of 60, the flag is set on
                    // tick 61, about 61 s after the peer joined.
                    if(tick > minSeconds){
                        LogUtils.logError("满足最小时长了哈" + tick +"====" + minSeconds);
                        minDurationReached = true;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            // In mode 2, running to the end marks the timeout and leaves the channel, and the save
            // path then follows if the minimum was reached.
            @Override
            public void onComplete() {
                if(model == 2){
                    callTimedOut = true;
                    getRtcEngine().leaveChannel();
                }else {
                    if(!inChannel){
                        showToast(getString(R.string.no_answer_hint));
                    }
                }
            }
        };
        disposables.add(observer);
        // The first tick arrives at once and take completes after the last one. A limit of 30
        // therefore completes about 29 s after start, and a limit of 0 completes immediately.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(delaySeconds)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long n) {
                        return n;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        LogUtils.logError("开始了");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
