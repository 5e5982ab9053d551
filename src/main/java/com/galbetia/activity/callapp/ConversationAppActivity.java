/*
 * Runs one side of a two-party voice call, either as the caller or as the callee, and records it
 * into per-call files for later submission. The call invitation is handled through the RTM call
 * manager (accept, refuse, cancel), and the voice session runs through the RTC engine. Once the
 * peer joins the channel, the engine writes a mixed recording while an audio frame observer
 * streams the local and remote PCM frames into two separate files. Leaving the channel either
 * discards the session or, after a short delay, adds WAV headers, submits the three file entries
 * through the presenter and stores the session rows. Several boolean flags shared across these
 * callbacks (joined, hungUp, stopped, reachedMinTime, answered) decide which exit path a call
 * takes.
 */
package com.galbetia.activity.callapp;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.ClickImageView;
import com.galbetia.R;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.AudioInfoBean;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.BasicHintDialog;
import com.galbetia.mvp.BaseCommonActivity;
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
import io.agora.rtm.ResultCallback;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 呼叫界面
 */
public class ConversationAppActivity extends BaseCommonActivity<ConversationAppPresenter> implements PermissionUtil.PermissionCallback, ConversationAppView {
    /**
     * Request code passed to PermissionUtil when the callee is asked for storage and microphone
     * access before answering.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    @BindView(R.id.conversation_account_tv)
    TextView conversationAccountTv;
    @BindView(R.id.conversation_duration_tv)
    TextView conversationDurationTv;
    @BindView(R.id.conversation_theme_tv)
    TextView conversationThemeTv;
    @BindView(R.id.end_call_img)
    ClickImageView endCallImg;
    @BindView(R.id.conversation_net_state_tv)
    TextView conversationNetStateTv;
    @BindView(R.id.speaker_img)
    ImageView speakerImg;
    @BindView(R.id.answer_img)
    ClickImageView answerImg;
    @BindView(R.id.refuse_accept_img)
    ClickImageView refuseAcceptImg;
    @BindView(R.id.pm_hint_tv)
    TextView pmHintTv;
    @BindView(R.id.conversation_duration_hint_tv)
    TextView conversationDurationHintTv;
    @BindView(R.id.conversation_con)
    ConstraintLayout conversationCon;
    @BindView(R.id.ring_ing_con)
    ConstraintLayout ringIngCon;
    /**
     * Filled from RtcStats.totalDuration when this side leaves the channel, and sent as a string
     * with the recording info.
     */
    private int callDuration;
    private boolean joiningChannel;
    /**
     * One rate shared by the frame parameters, the engine's mixed recording, the WAV headers and
     * getRecordedSeconds, so all of them must see the same value; initView replaces this default.
     */
    private int sampleRate = 16000;
    /**
     * Raw PCM sinks for the local (owner) and remote (other) frames; opened in onUserJoined and
     * set back to null by closeStreams after a successful close.
     */
    private FileOutputStream ownerStream = null;
    private FileOutputStream otherStream = null;
    private String joinToken;
    private String remoteToken;
    /**
     * Tracks the speaker button state only; it is not updated when joinChannel3 turns the
     * speakerphone on.
     */
    private boolean earpieceMode = true;
    /**
     * Set when event 14 arrives; read only when the 30-second waiting timer completes, to decide
     * whether to show the no-answer hint.
     */
    private boolean answered;
    /**
     * Set when the user confirms ending the call before the minimum time; onLeaveChannel then
     * finishes without uploading.
     */
    private boolean hungUp;
    /**
     * Set by onStop while in a channel, so the leave that follows also finishes without uploading.
     */
    private boolean stopped;
    private String channelId;
    private CheckUserAddProjectResult connectResult;
    /**
     * Latest second count from the call timer; used to show how much of the minimum time is left
     * when ending early.
     */
    private int elapsedSeconds;
    /**
     * True between onJoinChannelSuccess and onLeaveChannel; onStop and onBackPressed use it to
     * decide whether a leave is needed.
     */
    private boolean joined;
    private BasicHintDialog hintDialog;
    private CallDataContent callData;
    private String callNumber;
    private String phone;
    /**
     * initView treats any value other than 1 as the callee, while initData, initEvents and
     * onJoinChannelSuccess test for 2 explicitly.
     */
    private int role;//角色：1=主叫，2=被叫
    private String userId;
    private int fromList;
    /**
     * Per-call folder under the app's external "conversation" directory; each recording goes into
     * a pid subfolder of it.
     */
    private String recordDir;
    /**
     * Holds the current call timer; startCallTimer replaces it with a new container on each call,
     * and onUserOffline, onLeaveChannel and onDestroy dispose it.
     */
    public io.reactivex.disposables.CompositeDisposable timerDisposable;
    /**
     * Read by index: entry 0 names the local file, 1 the remote file and 2 the mixed file, all
     * under the pid of entry 0.
     */
    private List<CheckUserAddProjectResult.AudioInfoBean> audioInfos;
    private File ownerFile;
    private File otherFile;
    /**
     * Becomes true once the timer passes the minimum time; onJoinChannelSuccess resets it, and
     * onLeaveChannel needs it to upload.
     */
    private boolean reachedMinTime;
    /**
     * Holds the short leave delay started by showCountdown; created lazily and disposed in
     * onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable leaveDisposable;
    private ProgressDialog progressDialog;
    private String pid;
    private String mixFilePath;//合成
    private String reRecordId;//重录Id
    private int isAutoUpload;//是否自动上传  1是0否

    @Override
    protected ConversationAppPresenter createPresenter() {
        // Delegates to initSensors, so overriding that one protected method is enough to supply
        // another presenter.
        return initSensors();
    }

    protected ConversationAppPresenter initSensors() {
        return new ConversationAppPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_app;
    }

    @Override
    protected String getTitleText() {
        // A pair call (flag "1") shows the pairing string; otherwise the team number, which
        // becomes "null" text if it is missing.
        return TextUtils.equals("1", callData.getIsPairCall()) ? getString(R.string.pairing) : "" + callData.getTeamNumber();
    }

    @Override
    protected void initView() {
        // Reads the launch extras. The caller gets a parcelable CallDataContent plus a JSON
        // "conMsg" result, and the callee gets its CallDataContent from a JSON "content" extra.
        role = getIntent().getIntExtra("role", 0);
        isAutoUpload = getIntent().getIntExtra("isAutoUpload", 0);
        if (role == 1) {
            //主叫
            callData = getIntent().getParcelableExtra("data");
            // The caller's pid comes from the first audio entry of call_info, so that list must
            // not be empty.
            connectResult = GsonUtils.fromJson(getIntent().getStringExtra("conMsg"), CheckUserAddProjectResult.class);
            pid = connectResult.getCall_info().getAudio_info().get(0).getPid();
            channelId = connectResult.getChannel_number();
            fromList = getIntent().getIntExtra("fromList", 0);
            // The 30-second timer started next emits 0 through 29 and completes at about 29 s; if
            // no answer event has arrived by then, it only shows a hint and keeps the call up.
            callNumber = getIntent().getStringExtra("callNumber");
            //主叫30s内无应答时提示
            startCallTimer(30, 1);
            reRecordId = getIntent().getStringExtra("reRecordId");
        } else {
            //被叫
            callData = GsonUtils.fromJson(getIntent().getStringExtra("content"), CallDataContent.class);
            // The callee's pid stays null when receive info has no audio entries; getChannelId
            // below still needs a parsed callData.
            if (callData != null && callData.getReceiveInfo() != null && callData.getReceiveInfo().getAudio_info() != null && callData.getReceiveInfo().getAudio_info().size() > 0) {
                pid = callData.getReceiveInfo().getAudio_info().get(0).getPid();
            }
            channelId = callData.getChannelId();
            callNumber = callData.getOwnerMobile();
        }
        // A missing or unparsable rate gives 0 from NumberUtils.parseInt and falls back to 16000;
        // "48000" would be used as 48000.
        sampleRate = NumberUtils.parseInt(callData.getSampleRate()) == 0 ? 16000 : NumberUtils.parseInt(callData.getSampleRate());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Starts the ringtone for either role; the callee sees the answer and refuse panel and the
        // caller sees the in-call panel with a "calling" hint.
        presenter.playRingtone(role);
        MyApplication.debugMode = true;
        conversationDurationTv.setText("");
        if (role == 2) {
            ringIngCon.setVisibility(View.VISIBLE);
            conversationDurationHintTv.setText(getString(R.string.ring_ing));
            pmHintTv.setText(callData.getPmTip());
        } else {
            conversationDurationHintTv.setText(getString(R.string.calling));
            conversationCon.setVisibility(View.VISIBLE);
            pmHintTv.setText(callData.getHint_info());
        }
        //录音存储目录
        recordDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + callData.getDirName();
        // Pair calls hide the theme text.
        if (NumberUtils.parseInt(callData.getIsPairCall()) == 1) {
            conversationThemeTv.setText("");
        } else {
            conversationThemeTv.setText(callData.getTheme());
        }
        // The directory is created only when its canonical path stays inside the conversation
        // base; otherwise nothing is created here, and onUserJoined rejects the paths again.
        if (isInsideConversationDir(recordDir)) {
            StorageUtils.ensureDirectory(recordDir);
        }
        conversationAccountTv.setText(getString(R.string.call_number) + callNumber);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (ConversationAppPresenter.ringing) {
            presenter.stopRingtone();
            if (role == 1) {//主叫取消通话
                cancelCall();
            } else if (role == 2) {//被叫拒绝通话
                refuseCall();
            }
        }
        if (joined) {
            LogUtils.logError("我在暂停");
            //标记为已停止，离开频道后不提交录音
            stopped = true;
            // The leave triggers onLeaveChannel, where the stopped flag sends it down the
            // no-upload path.
            getRtcEngine().leaveChannel();
            finish();
        }
    }

    //取消呼叫
    private void cancelCall() {
        // On success the screen closes; on failure only the ringtone stops and the screen stays
        // open. The callback thread is not switched to the UI thread here.
        getRtmCallManager().cancelLocalInvitation(getInvitationManager().getLocalInvitation(), new ResultCallback() {
            @Override
            public void onSuccess(Object aVoid) {
                presenter.stopRingtone();
                finish();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                presenter.stopRingtone();
            }
        });
    }

    @Override
    protected void initEvents() {
        // The callee records the SID of an earlier conversation before joining, so a re-call is
        // stored against the same pid.
        userId = PreferenceHelper.getInstance().getString("user_id");
        phone = PreferenceHelper.getInstance().getString("phone");
        //被叫端先将上次对话的SID存入数据库
        if (role == 2) {
            String sId = callData.getReCallSid();
            if (!TextUtils.isEmpty(sId)) {
                AudioDbHelper.getInstance().saveSid(userId, callData.getpId(), sId);
            }
        }
    }

    @Override
    @OnClick({R.id.answer_img, R.id.end_call_img, R.id.refuse_accept_img, R.id.speaker_img})
    public void onClick(View view) {
        super.onClick(view);
        // The end-call button has three behaviours: while ringing it cancels (caller only), before
        // the minimum time it asks for confirmation, and otherwise it leaves at once or after the
        // short countdown.
        switch (view.getId()) {
            case R.id.answer_img:
                //接听
                checkPermissionsAndAccept();
                break;
            case R.id.refuse_accept_img:
                //拒接
                refuseCall();
                break;
            case R.id.end_call_img:
                // While ringing, the callee's end button does nothing, because only role 1 cancels
                // here.
                if (ConversationAppPresenter.ringing) {
                    //取消呼叫
                    if (role == 1) {
                        cancelCall();
                    }
                    return;
                }
                //通话时长未达到最小时长时弹窗提示
                if (!reachedMinTime) {
                    // Example: minTime "60" and elapsedSeconds 45 show 15 seconds remaining.
                    // Confirming sets hungUp, so the following leave finishes without submitting
                    // recordings.
                    showConfirmDialog(getString(R.string.finish_hint, CodeCountDownTimer.formatMinutesSeconds(NumberUtils.parseInt(callData.getMinTime()) - elapsedSeconds)), new BasicHintDialog.BasicHintConfirmListener() {
                        @Override
                        public void onConfirm() {
                            hungUp = true;
                            getRtcEngine().leaveChannel();
                        }
                    });
                } else {
                    // After the minimum time, a pair call leaves immediately, and any other call
                    // shows the waiting dialog and leaves after showCountdown's delay.
                    if ("1".equals(callData.getIsPairCall())) {
                        //配对跳转，不启动倒计时
                        getRtcEngine().leaveChannel();
                    } else {
                        //主动挂断，启动倒计时结束退出会话
                        showCountdown(300);
                    }
                }
                break;
            case R.id.speaker_img:
                //扬声器切换
                if (earpieceMode) {
                    speakerImg.setImageResource(R.mipmap.icon_tingtong);
                } else {
                    speakerImg.setImageResource(R.mipmap.icon_speaker);
                }
                // The engine gets the opposite of the current flag, then the flag flips. Example:
                // earpieceMode true sends false and sets the earpiece icon, and the flag becomes
                // false.
                getRtcEngine().setEnableSpeakerphone(!earpieceMode);
                earpieceMode = !earpieceMode;
                break;
        }
    }

    //接受来电
    private void acceptCall() {
        // The answer path continues only on success: it fetches server time with status 1, which
        // leads to showServerTime joining the channel. Any failure closes the screen.
        getRtmCallManager().acceptRemoteInvitation(getInvitationManager().getRemoteInvitation(), new ResultCallback() {
            @Override
            public void onSuccess(Object aVoid) {
                LogUtils.logError("接听成功");
                // RTM result callbacks are not guaranteed to arrive on the main thread, so the
                // view changes are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.fetchServerTime(1);
                        presenter.stopRingtone();
                        ringIngCon.setVisibility(View.GONE);
                        conversationCon.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("接听失败" + errorInfo.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.stopRingtone();
                        finish();
                    }
                });
            }
        });
    }

    //拒绝来电
    private void refuseCall() {
        // Success and failure both stop the ringtone and close the screen.
        getRtmCallManager().refuseRemoteInvitation(getInvitationManager().getRemoteInvitation(), new ResultCallback() {
            @Override
            public void onSuccess(Object aVoid) {
                LogUtils.logError("拒接成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.stopRingtone();
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("拒接失败" + errorInfo.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.stopRingtone();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the debug flag set in initData and releases the streams and both timer
        // containers, whichever of them exist.
        super.onDestroy();
        MyApplication.debugMode = false;
        closeStreams();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (leaveDisposable != null) {
            leaveDisposable.dispose();
        }
    }

    @Override
    public void showServerTime(String serverTime, int status) {
        //1为首次获取服务器时间，先加入频道
        if (status == 1) {
            // Status 1 is the answer step: the value is kept as joinToken and the channel is
            // joined without a token.
            joinToken = serverTime;
            LogUtils.logError("获取开始时间并加入频道");
            joinChannel3(channelId, null);
        } else {
            // Any other status is treated as the post-call step: the value is kept as remoteToken
            // and the session rows are written.
            remoteToken = serverTime;
            hideLoading();
            //提交对话信息
            submitCallInfo();
        }
    }

    //获取到token后加入频道
    @Override
    public void showRtcToken(String token) {
        // Joins the same channel again, this time with the token supplied by the presenter.
        joinChannel3(channelId, token);
    }


    private void joinChannel3(String channel, String token) {
        // Leaving first means a join always starts from a clean engine state, even when an earlier
        // session was still open.
        joiningChannel = true;
        //用于加入频道前强行离开上一个频道
        getRtcEngine().leaveChannel();
        // Mono frames of 1024 samples at the shared rate, matching the 1-channel, 16-bit WAV
        // header written later.
        getRtcEngine().setPlaybackAudioFrameParameters(sampleRate, 1, 0, 1024);
        getRtcEngine().setRecordingAudioFrameParameters(sampleRate, 1, 0, 1024);
        getRtcEngine().setChannelProfile(0);
        getRtcEngine().setAudioProfile(4, 3);
        getRtcEngine().setParameters("{\"che.audio.enable.agc\":false}");
        LogUtils.logError("加频道--------" + channel);
        // A negative return means the join was rejected at once; the success path instead waits
        // for onJoinChannelSuccess with the loading indicator shown.
        int ret = getRtcEngine().joinChannel(token, channel, null, 0);
        LogUtils.logError("加入频道结果" + ret);
        if (ret < 0) {
            showToast("通话失败，请重试");
            LogUtils.logError("加入频道失败离开频道");
            getRtcEngine().leaveChannel();
        } else {
            // Joining turns the speakerphone on, independent of the earpieceMode flag.
            getRtcEngine().setEnableSpeakerphone(true);
            showLoading();
        }
    }

    @Override
    public void onRtcError() {

    }

    @Override
    public void onConfirmed() {

    }

    @Override
    public void onJoinChannelSuccess(String s2, int i, int i2) {
        // Each successful join starts a fresh session, so hungUp and reachedMinTime from an
        // earlier attempt are cleared here.
        super.onJoinChannelSuccess(s2, i, i2);
        joined = true;
        hungUp = false;
        reachedMinTime = false;
        LogUtils.logError("自己加入频道成功" + i);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                //主叫重录
                if (role == 1 && !TextUtils.isEmpty(reRecordId)) {
                    // A caller re-recording confirms the given SID, stores it against the pid and
                    // posts event 33. The callee branch below stores the re-call SID and posts the
                    // same event.
                    presenter.confirmSid(reRecordId);
                    AudioDbHelper.getInstance().saveSid(userId, callData.getpId(), reRecordId);
                    Bundle bundle = new Bundle();
                    bundle.putString("fileDir", callData.getDirName());
                    bundle.putString("pId", callData.getpId());
                    EventBus.getDefault().post(new EventBusBean(33));
                }
                //被叫重新接入时存储上次的sid
                if (role == 2 && !TextUtils.isEmpty(callData.getReCallSid())) {
                    AudioDbHelper.getInstance().saveSid(userId, callData.getpId(), callData.getReCallSid());
                    Bundle bundle = new Bundle();
                    bundle.putString("fileDir", callData.getDirName());
                    bundle.putString("pId", callData.getpId());
                    EventBus.getDefault().post(new EventBusBean(33));
                }
            }
        });
    }

    @Override
    public void onError(int i) {
        // Every error hides the loading indicator, but only codes 1033 and 1019, shown to the user
        // as a busy microphone, also force a leave.
        super.onError(i);
        LogUtils.logError("加入频道报错" + i);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // Any other error code leaves the engine state as it is.
                if (i == 1033 || i == 1019) {
                    showToast("麦克风被占用");
                    getRtcEngine().leaveChannel();
                }
            }
        });
    }

    //对方加入频道后开始计时和录制
    @Override
    public void onUserJoined(int i, int i1) {
        // The peer's arrival starts the call timer and recording. The timer runs for maxTime plus
        // one ticks, so it counts 0 through maxTime.
        super.onUserJoined(i, i1);
        LogUtils.logError("对方加入频道");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //开始通话计时
                startCallTimer(NumberUtils.parseInt(callData.getMaxTime()) + 1, 2);
                conversationDurationHintTv.setText(getString(R.string.called_duration));
                if (role == 2) {
                    LogUtils.logError("被叫对方加入频道");
                    // The callee takes its file names from receive info and the caller from
                    // call_info; both need at least three entries, or the get calls below throw.
                    CheckUserAddProjectResult.ReceiveInfoBean receiveInfo = callData.getReceiveInfo();
                    audioInfos = receiveInfo.getAudio_info();
                } else {
                    LogUtils.logError("主叫对方加入频道");
                    audioInfos = connectResult.getCall_info().getAudio_info();
                }
                //关闭之前的文件流
                closeStreams();
                //停止之前的录音录制,防止两份
                getRtcEngine().stopAudioRecording();
                //保存录音文件
                String dirPaths = recordDir + "/" + audioInfos.get(0).getPid() + "/";
                String ownerFilePath = dirPaths + audioInfos.get(0).getAudio_name();
                String otherFilePath = dirPaths + audioInfos.get(1).getAudio_name();
                String mixPath = dirPaths + audioInfos.get(2).getAudio_name();
                // If any of the four paths resolves outside the conversation base, recording is
                // abandoned and this side leaves the channel.
                if (!isInsideConversationDir(dirPaths) || !isInsideConversationDir(ownerFilePath)
                        || !isInsideConversationDir(otherFilePath) || !isInsideConversationDir(mixPath)) {
                    LogUtils.logToFile("保存对话文件路径异常", dirPaths);
                    getRtcEngine().leaveChannel();
                    return;
                }
                File dir = new File(dirPaths);
                if (!dir.exists()) {
                    // mkdir creates only the last level, so it relies on recordDir already
                    // existing from initData.
                    dir.mkdir();
                }
                mixFilePath = mixPath;
                // The engine writes the mixed file itself; the two separate files come from the
                // frame observer below.
                getRtcEngine().startAudioRecording(mixFilePath, sampleRate, 2);
                ownerFile = new File(ownerFilePath);
                otherFile = new File(otherFilePath);
                LogUtils.logToFile("保存对话文件路径近端", ownerFilePath);
                LogUtils.logToFile("保存对话文件路径远端", otherFilePath);
                LogUtils.logToFile("保存对话文件路径合成", mixFilePath);
                // Clearing the observer first stops frames from reaching the old streams while new
                // ones are opened.
                getRtcEngine().registerAudioFrameObserver(null);
                LogUtils.logError(ownerFile.getAbsolutePath() + "=========" + otherFile.getAbsolutePath());
                // If opening fails, the stream fields stay null; only logs record the problem.
                try {
                    ownerStream = new FileOutputStream(ownerFile);
                    otherStream = new FileOutputStream(otherFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.logToFile("FileNotFoundException写文件异常：", "otherFile不存在低调的点点滴滴)");
                }
                if (ownerFile == null || !ownerFile.exists()) {
                    LogUtils.logToFile("ownerFiledd写文件异常：", "ownerFile不存在)");
                }
                if (otherFile == null || !otherFile.exists()) {
                    LogUtils.logToFile("otherFile写文件异常：", "otherFile不存在)");
                }
                // Recorded frames (this microphone) go to the owner file and playback frames (the
                // peer) go to the other file, both as headerless PCM until uploadRecordings adds
                // WAV headers.
                getRtcEngine().registerAudioFrameObserver(new IAudioFrameObserver() {

                    @Override
                    public boolean onRecordFrame(byte[] bytes, int i, int i2, int i3, int i4) {
                        //近端
                        presenter.writeStream(ownerStream, bytes);
                        return true;
                    }

                    @Override
                    public boolean onPlaybackFrame(byte[] bytes, int i, int i2, int i3, int i4) {
                        //远端
                        presenter.writeStreamCopy(otherStream, bytes);
                        return true;
                    }
                });

            }
        });
    }


    @Override
    public void onUserOffline(int i, int i1) {
        // The peer leaving makes this side leave too and stops the call timer, so its onComplete
        // never fires; onLeaveChannel then decides whether to upload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logError("对方离开频道------离开频道");
                getRtcEngine().leaveChannel();

                if (timerDisposable != null) {
                    timerDisposable.dispose();

                }

            }
        });
    }


    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats) {
        // Runs on the engine's callback thread: it stops frame delivery and the mixed recording
        // before switching to the UI thread for the exit decision.
        getRtcEngine().registerAudioFrameObserver(null);
        joined = false;
        //离开频道首先停止音频录制
        getRtcEngine().stopAudioRecording();
        // Kept for submission; when this path finishes without uploading, it is not used.
        callDuration = rtcStats.totalDuration;
        LogUtils.logError("自己离开频道------");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                //未放弃、未切到后台且达到最小时长时提交录音
                if (!hungUp && !stopped && reachedMinTime) {
                    // Upload path: the streams are closed after startFinishCountdown's delay, not
                    // here.
                    getRtcEngine().stopAudioRecording();
                    startFinishCountdown();
                } else {
                    // Discard path: hung up early, stopped in the background, or below the minimum
                    // time. The files are left on disk and the screen closes.
                    closeStreams();
                    finish();
                }
            }
        });
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only uid 0 (the local user) is shown, using the transmit quality: 0–2 good, 3–4
                // poor, 5 and above very poor.
                if (uid == 0) {
                    if (txQuality <= 2) {
                        //当前网络质量较好
                        setNetworkState(getString(R.string.net_good), "#5D81FC");
                    } else if (txQuality > 2 && txQuality <= 4) {
                        //当前网络质量较差
                        setNetworkState(getString(R.string.net_poor), "#6A6A6A");
                    } else if (txQuality > 4) {
                        //当前网络质量极差
                        setNetworkState(getString(R.string.net_very_poor), "#FD3C39");
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventFinish(EventBusBean event) {
        // Sticky, so a 32 posted before this subscriber is registered is still delivered. Handling
        // it clears every sticky event, not only this one.
        if (event != null) {
            switch (event.getEvent()) {
                case 32:
                    presenter.stopRingtone();
                    EventBus.getDefault().removeAllStickyEvents();
                    finish();
                    break;
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean event) {
        // Event 14 is the caller's answer step and mirrors acceptCall on the callee side; 15
        // closes with a refusal hint, and 16 and 17 simply close.
        if (event != null) {
            switch (event.getEvent()) {
                //对方接听
                case 14:
                    //获取服务器时间
                    presenter.fetchServerTime(1);
                    presenter.stopRingtone();
                    answered = true;
                    break;
                //对方拒接
                case 15:
                    showToast(getString(R.string.refuse_hint));
                    presenter.stopRingtone();
                    finish();
                    break;
                case 16:
                case 17:
                    presenter.stopRingtone();
                    finish();
                    break;
            }
        }
    }

    //挂断后延时关闭文件流并提交数据
    private void startFinishCountdown() {
        // The values emitted are ignored; only completion matters, and it closes the streams and
        // starts the upload.
        DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                //加文件头后提交接口
                closeStreams();
                uploadRecordings();
            }
        };
        presenter.disposables.add(observer);
        // 250 ticks of 1 ms (0 through 249) complete after about a quarter second, so the streams
        // close only after that delay has passed since the leave.
        Observable.interval(0L, 1L, TimeUnit.MILLISECONDS)
                .take(250L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return 250L - aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    //给两路录音加wav文件头后提交录音信息
    private void uploadRecordings() {
        // Submits three entries in the order owner, other, mixed, whether or not the recordings
        // contain audio.
        File mixFile = new File(mixFilePath);
        List<AudioInfoBean> result = new ArrayList<>();
        // If either raw PCM file is empty, no headers are written, and all three entries are
        // submitted with the no-local-audio label.
        if (ownerFile.length() <= 0 || otherFile.length() <= 0) {
            showToast("文件保存失败，请检查文件");
            AudioInfoBean bean1 = new AudioInfoBean(ownerFile.getName(), "已录制（本地无音频）");
            AudioInfoBean bean2 = new AudioInfoBean(otherFile.getName(), "已录制（本地无音频）");
            AudioInfoBean bean3 = new AudioInfoBean(mixFile.getName(), "已录制（本地无音频）");
            result.add(bean1);
            result.add(bean2);
            result.add(bean3);
            presenter.submitAudioInfo(callData.getpId(), userId, callDuration + "", pid, result);
            return;
        }
        if (ownerFile.length() <= 0) {
            LogUtils.logToFile("近端保存失败", "近端保存失败");
        } else {
            LogUtils.logToFile("近端保存成功", "文件长度" + ownerFile.length());
        }
        if (otherFile.length() <= 0) {
            LogUtils.logToFile("远端保存失败", "远端保存失败");
        } else {
            LogUtils.logToFile("远端保存成功", "文件长度" + otherFile.length());
        }

        if (mixFile == null || mixFile.length() <= 0) {
            LogUtils.logToFile("合成保存失败", "合成保存失败");
        } else {
            LogUtils.logToFile("合成保存成功", "文件长度" + mixFile.length());
        }
        // Header writing runs on the io scheduler; the results are handled on the main thread and
        // the subscription is tracked in the presenter's disposables.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
                if (otherFile != null) {
                    // The header takes the current file length as its data size, with mono 16-bit
                    // samples at the shared rate.
                    byte[] header = WavHeaderUtil.createHeaderBytes((int) otherFile.length(), sampleRate, 1, 16);
                    WavHeaderUtil.writeHeaderToFile(otherFile, header);
                }
                if (ownerFile != null) {
                    byte[] header = WavHeaderUtil.createHeaderBytes((int) ownerFile.length(), sampleRate, 1, 16);
                    WavHeaderUtil.writeHeaderToFile(ownerFile, header);
                }
                emitter.onNext(1);
                emitter.onNext(1);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                presenter.disposables.add(d);
            }

            @Override
            public void onNext(Integer integer) {
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LogUtils.logToFile("合成异常", "异常" + e.getMessage());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showToast("文件保存失败，请检查文件");
            }

            @Override
            public void onComplete() {
                // These length checks only log; submission follows in any case.
                if (ownerFile.length() <= 0) {
                    LogUtils.logToFile("近端合成失败", "近端合成失败");
                } else {
                    LogUtils.logToFile("近端合成成功", "文件长度" + ownerFile.length());
                }
                if (otherFile.length() <= 0) {
                    LogUtils.logToFile("远端合成失败", "远端合成失败");
                } else {
                    LogUtils.logToFile("远端合成成功", "文件长度" + otherFile.length());
                }
                //不管录制是否成功都提交数据给后台
                AudioInfoBean bean1 = new AudioInfoBean(ownerFile.getName(), "已录制" + CodeCountDownTimer.formatMinutesSeconds(getRecordedSeconds(ownerFile)));
                AudioInfoBean bean2 = new AudioInfoBean(otherFile.getName(), "已录制" + CodeCountDownTimer.formatMinutesSeconds(getRecordedSeconds(otherFile)));
                AudioInfoBean bean3 = new AudioInfoBean(mixFile.getName(), "已录制" + CodeCountDownTimer.formatMinutesSeconds(getRecordedSeconds(mixFile)));
                result.add(bean1);
                result.add(bean2);
                result.add(bean3);
                presenter.submitAudioInfo(callData.getpId(), userId, callDuration + "", pid, result);
            }
        });
    }

    //按16位采样、去掉44字节wav头计算录音秒数
    private int getRecordedSeconds(File ownerFile) {
        // Subtracts the 44-byte header and divides by bits per second for mono 16-bit audio.
        // Example: 320044 bytes at 16000 Hz gives 320000 × 8 / 256000 = 10 seconds.
        return (int) ((StorageUtils.getFileSizeByChannel(ownerFile.getAbsolutePath()) - 44L) * 8.0 / (Integer.valueOf(sampleRate).intValue() * 16));
    }

    //session收集两路信息，入session表
    private void submitCallInfo() {
        // Builds the session rows from both token values and the audio info list, then stores them
        // all before the null check below.
        List<ConversationAudioInfo> callSessions = presenter.buildAudioInfos(role, callData, userId, callNumber, joinToken, remoteToken, audioInfos);
        AudioDbHelper.getInstance().insertAll(callSessions);
        if (callSessions != null && !callSessions.isEmpty()) {
            // The first row's SID goes out with event 30, and also with event 35 when the launch
            // extra isAutoUpload is 1.
            String sId = callSessions.get(0).getSid();
            EventBusBean ownerBean = new EventBusBean();
            ownerBean.setsId(sId);
            ownerBean.setEvent(30);
            EventBus.getDefault().post(ownerBean);
            //自动上传提交session
            if (isAutoUpload == 1) {
                EventBusBean submitBean = new EventBusBean();
                submitBean.setsId(sId);
                submitBean.setEvent(35);
                EventBus.getDefault().post(submitBean);
            }
        }
        // The screen closes whether or not any rows were built.
        finish();
    }

    private boolean isInsideConversationDir(String path) {
        // Compares canonical paths. Example: with base /x/conversation, "/x/conversation/a/b"
        // passes, while "/x/conversation/../y" and "/x/conversationX" fail. No external storage or
        // an IOException also returns false.
        File base = getExternalFilesDir("conversation");
        if (base == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(basePath) || target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void setNetworkState(String state, String color) {
        conversationNetStateTv.setText(state);
        // Color.parseColor throws on a malformed string; the callers pass fixed "#RRGGBB" values.
        conversationNetStateTv.setTextColor(Color.parseColor(color));
    }

    private void closeStreams() {
        // Can be called repeatedly, because each stream is skipped once null. A stream whose close
        // throws keeps its reference, so a later call tries again.
        if (ownerStream != null) {
            try {
                ownerStream.close();
                ownerStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (otherStream != null) {
            try {
                otherStream.close();
                otherStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkPermissionsAndAccept() {
        // Answering requires storage read and write plus microphone access; the call is accepted
        // only once all three are granted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        if (PermissionUtil.hasPermissions(this, perms)) {
            //有权限
            acceptCall();
        } else {
            // The result comes back through onRequestPermissionsResult to the two callbacks below.
            PermissionUtil.requestPermissions(this, PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // Any grant result reaching this callback accepts the call immediately.
        acceptCall();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // On denial the call keeps ringing; the user can tap answer again to retry.
        showToast("请开通权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result so PermissionUtil can call onPermissionGranted or
        // onPermissionDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //type 1：等待接听，type 2：通话计时
    private void startCallTimer(int maxDuration, int type) {
        // Emits one tick per second starting at 0 and completes after maxDuration ticks. Type 1
        // only reports a missing answer; type 2 drives the display and the minimum and maximum
        // limits.
        LogUtils.logError("倒计时开始" + maxDuration);
        // The field points at the newest timer's container, so later disposal reaches only that
        // timer.
        timerDisposable = new io.reactivex.disposables.CompositeDisposable();
        DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                if (type == 2) {
                    LogUtils.logError("时间" + aLong + "秒");
                    //录音显示
                    elapsedSeconds = new Long(aLong.longValue()).intValue();
                    conversationDurationTv.setText(CodeCountDownTimer.formatMinutesSeconds(elapsedSeconds));
                    //快结束时候提示
                    if (NumberUtils.parseInt(callData.getMaxTime()) - aLong <= 10L) {
                        showToast(getString(R.string.record_time_hint));
                    }
                    //通话是否超过最小标准
                    int minTime = NumberUtils.parseInt(callData.getMinTime());
                    // The test is strictly greater, so with minTime 60 the flag turns true at tick
                    // 61.
                    if (aLong > minTime) {
                        reachedMinTime = true;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                // The type 2 timer completing means the maximum time has been reached, which ends
                // the call the same way a manual end after the minimum does.
                if (type == 1) {
                    //对方未应答提示
                    if (!answered) {
                        showToast(getString(R.string.no_answer_hint));
                    }
                } else if (type == 2) {
                    if ("1".equals(callData.getIsPairCall())) {
                        //配对跳转，不启动倒计时
                        getRtcEngine().leaveChannel();
                    } else {
                        //启动倒计时结束退出会话
                        showCountdown(300);
                    }
                }
            }
        };
        timerDisposable.add(observer);
        // The first tick arrives at once, so take(n) completes at about n − 1 seconds. The
        // identity map does not change the values.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take((long) maxDuration)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return aLong;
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

    @Override
    public void onBackPressed() {
        //呼叫中返回，确认后取消呼叫
        if (ConversationAppPresenter.ringing) {
            // While ringing, confirming stops the ringtone, starts the cancel and closes the
            // screen without waiting for the cancel result.
            showConfirmDialog(getString(R.string.end_call), new BasicHintDialog.BasicHintConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.stopRingtone();
                    cancelCall();
                    ConversationAppActivity.super.onBackPressed();
                }
            });
            return;
        }
        // During a call, confirming leaves the channel and closes at once; hungUp is not set here.
        if (joined) {
            showConfirmDialog(getString(R.string.end_call), new BasicHintDialog.BasicHintConfirmListener() {
                @Override
                public void onConfirm() {
                    getRtcEngine().leaveChannel();
                    ConversationAppActivity.super.onBackPressed();
                }
            });
        } else {
            // Without a ringing or joined state, back works normally.
            super.onBackPressed();
        }
    }

    private void showConfirmDialog(String message, BasicHintDialog.BasicHintConfirmListener listener) {
        // Each call creates a new dialog and replaces the field reference.
        hintDialog = new BasicHintDialog(this);
        hintDialog.setMessage(message);
        hintDialog.setConfirmListener(listener);
        hintDialog.show();
    }

    //显示等待弹窗，倒计时结束后离开频道
    public void showCountdown(int maxDuration) {
        // Shows the non-cancelable waiting dialog, then leaves the channel once the delay ends.
        showLoading2();
        DisposableObserver<Long> observer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

            }

            @Override
            public void onComplete() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //时间结束退出频道
                getRtcEngine().leaveChannel();

            }
        };
        // The container is created once and reused, so repeated countdowns accumulate in it until
        // onDestroy.
        if (leaveDisposable == null) {
            leaveDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        leaveDisposable.add(observer);
        // maxDuration counts 1 ms ticks, so 300 gives roughly a 0.3 s delay. Subscribing on io and
        // observing on main keeps the leave and dismiss on the UI thread.
        Observable.interval(0L, 1L, TimeUnit.MILLISECONDS)
                .take((long) maxDuration)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void showLoading2() {
        LogUtils.logError("弹窗1111");
        // The dialog is built once and reused, and it cannot be dismissed by the user.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.record_quiet));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        // Dismissing first means the following show always puts up a single fresh instance.
        progressDialog.dismiss();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
