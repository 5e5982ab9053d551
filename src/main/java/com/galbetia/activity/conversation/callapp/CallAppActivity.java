/*
 * Runs one voice call, outgoing or incoming, through an RTM invitation and an RTC channel, records
 * both sides to files, and saves a call record before finishing. An outgoing call goes from
 * onDialNumber through the online check, the presenter's call info and sendInvitation. Incoming
 * calls start from the intent and onAcceptClick. Both then fetch a server start time, an RTC token
 * and join the channel; onUserJoined opens the recording streams and onLeaveChannel routes to
 * showCountdown. The flags inConversation and inCall decide what onBackPressed and onStop tear
 * down, and saveCallRecords always ends with finish().
 */
package com.galbetia.activity.conversation.callapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.magic.common.util.AnimationUtils2;
import com.magic.common.util.DensityUtils;
import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.activity.recordconversation.RecordConversationDetailActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.TextDialog;
import com.galbetia.utils.audio.WavHeaderUtil;
import com.galbetia.widget.ConversationView;
import com.galbetia.widget.KeyBoardView;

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
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, the permission callback and the listener for both the dial
 * keyboard and the conversation panel; the RTC callbacks it overrides come from
 * BaseCommonActivity.
 */
public class CallAppActivity extends BaseCommonActivity implements PermissionUtil.PermissionCallback, CallAppView,
        ConversationView.ButtonClickListener, KeyBoardView.Listener {

    /**
     * Read from preferences in initData and passed to the presenter when fetching call info,
     * reporting duration and building records.
     */
    private String userId;

    @BindView(R.id.keyboard_view)
    KeyBoardView keyboardView;

    @BindView(R.id.conversation_view)
    ConversationView conversationView;
    /**
     * Comes from the "data" parcelable for an outgoing call, or from the "content" JSON extra for
     * an incoming one; later calls dereference it without a null check.
     */
    private CallDataContent callData;
    /**
     * True for an incoming call; sendInvitation sets it false and onAcceptClick sets it true, and
     * it picks the source of call data in onUserJoined and saveCallRecords.
     */
    private boolean isCallIn;
    /**
     * Taken from the incoming call data or from the call info result, then used for both the RTC
     * token request and the channel join.
     */
    private String channelId;

    /**
     * 接收到或拨出的通话信息
     */
    private CheckUserAddProjectResult callResult;
    /**
     * True from the moment the peer joins the channel (onUserJoined) until the user leaves through
     * the back dialog or onStop.
     */
    private boolean inCall;
    /**
     * Set only on user-driven exits; onLeaveChannel then closes the streams and saves with code -1
     * instead of running the upload timer and WAV header step.
     */
    private boolean leftByUser;
    /**
     * Receives raw local-microphone frames from the audio observer; a WAV header is written into
     * it once the call ends normally.
     */
    private File audioFile1;
    /**
     * Receives raw playback frames, that is the remote side, through writeStreamCopy.
     */
    private File audioFile2;
    /**
     * Taken from the first audio info entry of whichever side supplied the call data, and passed
     * into the built call records.
     */
    private String pid;
    /**
     * Must hold at least three entries once the call starts: entry 0 gives the folder and local
     * file, entry 1 the playback file, entry 2 the engine's own recording.
     */
    List<CheckUserAddProjectResult.AudioInfoBean> audioInfos = null;
    private FileOutputStream audioOutput1 = null;
    private FileOutputStream audioOutput2 = null;
    /**
     * Starts true to match the speakerphone being enabled in joinAgoraChannel; showLoading2 flips
     * it.
     */
    private boolean speakerOff = true;
    /**
     * Set by bus event 21 and passed into buildAudioInfos when the record is saved.
     */
    private boolean timeLimitReached = false;
    /**
     * Default used until initView parses the call data's rate; it drives the frame parameters, the
     * engine recording and the WAV headers.
     */
    private int sampleRate = 48000;
    /**
     * Filled from the engine's leave statistics and reused by both the duration report and the
     * saved record.
     */
    private int duration;
    private String recordDir;
    /**
     * True while an invitation is ringing, before the peer has joined the channel.
     */
    private boolean inConversation = false;
    private String phone;
    private String startTime;
    private String endTime;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createCallAppPresenter so other code can obtain the presenter already typed
        // as CallAppPresenter.
        return createCallAppPresenter();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @NonNull
    protected CallAppPresenter createCallAppPresenter() {
        return new CallAppPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView() {
        // The "data" extra is overwritten below for incoming calls, so it matters only when
        // dialling out.
        callData = getIntent().getParcelableExtra("data");
        isCallIn = getIntent().getBooleanExtra("isCall", false);
        if (isCallIn) {
            // For an incoming call the JSON payload of the invitation replaces the parcel; pid
            // comes from the receiver's first audio entry only when that list is non-empty.
            callData = GsonUtils.fromJson(getIntent().getStringExtra("content"), CallDataContent.class);
            channelId = callData.getChannelId();
            if (callData != null && callData.getReceiveInfo() != null && callData.getReceiveInfo().getAudio_info() != null &&
                    callData.getReceiveInfo().getAudio_info().size() > 0) {
                pid = callData.getReceiveInfo().getAudio_info().get(0).getPid();
            }
        }
        // Runs for both directions, so an outgoing launch without the "data" extra fails here.
        sampleRate = NumberUtils.parseSampleRate(callData.getSampleRate());
    }

    @Override
    protected void initEvents() {
        conversationView.setOnButtonClickListener(this);
        titleBar.setVisibility(View.GONE);
        keyboardView.setListener(this);

        // An incoming call skips the keyboard and starts ringing at once; startRingtone gets false
        // here and true when sendInvitation succeeds.
        if (isCallIn) {
            keyboardView.setVisibility(View.GONE);
            conversationView.setVisibility(View.VISIBLE);
            conversationView.setCallData(callData, isCallIn);
            ((CallAppPresenter) presenter).startRingtone(!isCallIn);
            inConversation = true;
        }
        // Recordings live under the app's external "conversation" folder plus the call's dir name,
        // e.g. .../files/conversation/D; onUserJoined later adds a pid subfolder with mkdir, which
        // needs this level to exist already.
        recordDir = getExternalFilesDir("conversation").getAbsolutePath() + "/" + callData.getDirName();
        StorageUtils.ensureDirectory(recordDir);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userId = PreferenceHelper.getInstance().getString("user_id");
        phone = PreferenceHelper.getInstance().getString("phone");
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * With neither an invitation pending nor a channel joined, back behaves normally; otherwise a
     * confirm dialog guards the exit.
     */
    @Override
    public void onBackPressed() {
        if (!inConversation && !inCall) {
            super.onBackPressed();
        } else {
            TextDialog textDialog = new TextDialog(this, getString(R.string.exit_hint),
                    getString(R.string.sure), getString(R.string.cancel));
            textDialog.setButtonListener(new TextDialog.TextButtonListener() {
                @Override
                public void onLeftClick(View v) {
                    //点击取消
                }

                @Override
                public void onRightClick(View v) {
                    //点击确认
                    if (inConversation) {
                        if (isCallIn) {
                            refuseInvitation();
                        } else {
                            cancelInvitation();
                        }
                        inConversation = false;
                    }
                    // Marks the exit as user-driven before leaving, so onLeaveChannel saves with
                    // code -1 and skips the audio header step.
                    if (inCall) {
                        leftByUser = true;
                        getRtcEngine().leaveChannel();
                        inCall = false;
                    }
                }
            });
            textDialog.show();
        }
    }

    @Override
    public void onDialNumber(String mobile) {
        // Turned back to false in saveCallRecords and onDestroy.
        MyApplication.debugMode = true;
        // Dialling the logged-in account's own phone only shows a toast; any other number goes to
        // the online check.
        if (TextUtils.equals(mobile, phone)) {
            showToast("\u4e0d\u80fd\u62e8\u6253\u81ea\u5df1\u7684\u8d26\u53f7");
        } else {
            checkPeerOnline(mobile);
        }
    }

    @Override
    protected void onStop() {
        // Stopping the activity, for example by going to the background, ends the call the same
        // way as confirming the back dialog but without asking.
        super.onStop();
        if (inConversation) {
            if (isCallIn) {
                //拒绝
                refuseInvitation();
            } else {
                //挂断
                cancelInvitation();
            }
            inConversation = false;
        }
        if (inCall) {
            leftByUser = true;
            getRtcEngine().leaveChannel();
            inCall = false;
        }
    }

    /**
     * 判断此手机号是否登录客户端
     *
     * @param peer 手机号码
     */
    private void checkPeerOnline(final String peer) {
        // Queries a one-element set so the result map is looked up by the same peer string.
        Set<String> peersIds = new HashSet<>();
        peersIds.add(peer);
        showLoading();
        getRtmClient().queryPeersOnlineStatus(peersIds, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> responseInfo) {
                hideLoading();
                Boolean isOnline = responseInfo.get(peer);
                // A missing map entry or false both count as offline; only an online peer is
                // stored as the dial mobile and triggers fetchCallInfo, which leads to
                // showCallInfo.
                if (isOnline != null && isOnline) {
                    //在线
                    callData.setDialMobile(peer);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((CallAppPresenter) presenter).fetchCallInfo(callData, userId);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.peer_not_online));
                        }
                    });
                }
            }

            @Override
            public void onFailure(ErrorInfo response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // On query failure the RTM client logs in again with the user's phone as
                        // its id; the query itself is not repeated, so the user must dial again.
                        getRtmClient().login(null, phone, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void responseInfo) {
                                LogUtils.logError("rrrrrrrr\u767b\u5f55\u6210\u529f");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                LogUtils.logError("rrrrrrrr\u767b\u5f55\u5931\u8d25" + errorInfo.toString());
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void showCallInfo(CheckUserAddProjectResult result, String mobile) {
        //拨打电话成功，显示被叫信息界面并显示连接动画
        callResult = result;
        // pid is taken from the caller-side result, overriding nothing for outgoing calls since
        // initView only sets it for incoming ones.
        if (callResult != null && callResult.getCall_info() != null && callResult.getCall_info().getAudio_info() != null &&
                callResult.getCall_info().getAudio_info().size() > 0) {
            pid = callResult.getCall_info().getAudio_info().get(0).getPid();
        }
        channelId = result.getChannel_number();
        keyboardView.setVisibility(View.GONE);
        conversationView.setVisibility(View.VISIBLE);
        // Slides the conversation panel up from one screen height below to 0 over 400 ms before
        // the connecting state is shown.
        AnimationUtils2.startPropertyAnimation(conversationView, "translationY", DensityUtils.getScreenHeight(),
                0, 400, false);
        conversationView.showConnecting();

        //第一步，发送呼叫邀请
        sendInvitation(mobile, result);
    }

    /**
     * Handles the numeric call events posted to the bus on the main thread; codes other than the
     * ones below are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean event) {
        if (event != null) {
            switch (event.getEvent()) {
                // Does the same as a successful accept: fetch the start time (type 1), which leads
                // to the RTC token and channel join, and stop ringing.
                case 14:
                    ((CallAppPresenter) presenter).fetchServerTime(1);
                    ((CallAppPresenter) presenter).stopRingtone();
                    break;
                // Codes 15, 16 and 17 all end the call at once with code -1, saving a record and
                // finishing.
                case 15:
                case 16:
                case 17:
                    showCountdown(-1);
                    ((CallAppPresenter) presenter).stopRingtone();
                    break;
                case 21:
                    timeLimitReached = true;
                    //达到最大通话时长
                    break;
                // Leaving here does not set leftByUser, so onLeaveChannel takes the normal code 0
                // path and keeps the audio.
                case 22:
                    getRtcEngine().leaveChannel();
                    LogUtils.logError("\u5230\u8fbe\u6700\u5927\u65f6\u957f\uff0c\u901a\u8bdd\u7ed3\u675f");
                    break;
                default:
                    break;
            }
        }
    }

    private void sendInvitation(String mobile, CheckUserAddProjectResult result) {
        LocalInvitation localInvitation = getRtmCallManager().createLocalInvitation(mobile);
        localInvitation.setContent(GsonUtils.toJson(((CallAppPresenter) presenter).buildCallContent(mobile, result, callData)));
        // The invitation is stored in the invitation manager so cancelInvitation can fetch the
        // same object later.
        getInvitationManager().setLocalInvitation(localInvitation);
        getRtmCallManager().sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                // Only after the invitation is sent does the caller count as in conversation and
                // start the outgoing ringtone.
                runOnUiThread(() -> {
                isCallIn = false;
                ((CallAppPresenter) presenter).startRingtone(!isCallIn);
                inConversation = true;
                conversationView.setCallData(callData, isCallIn);
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("\u53d1\u9001\u547c\u53eb\u5931\u8d25" + errorInfo.toString());
                // A send failure saves a -1 record and finishes; showCountdown moves itself onto
                // the UI thread.
                showCountdown(-1);
            }
        });
    }

    @Override
    public void showRtmToken(String token) {
        //获取到Rtm token
    }

    @Override
    public void showServerTime(String time, int callType) {
        // Type 1 is the start-time request, chained into the RTC token fetch; any other type
        // records the end time and saves with code 0 and the stored duration.
        if (callType == 1) {
            startTime = time;
            LogUtils.logError("\u83b7\u53d6\u5f00\u59cb\u65f6\u95f4\u5e76\u52a0\u5165\u9891\u9053");
            ((CallAppPresenter) presenter).fetchRtcToken(channelId);
        } else {
            endTime = time;
            saveCallRecords(0, duration);
            LogUtils.logError("\u6211\u5728\u7ed3\u675f11111111----0");
        }
    }

    @Override
    public void showRtcToken(String token) {
        //获取到Rtc token
        joinAgoraChannel(channelId, token);
    }

    /**
     * 加入声网频道
     */
    private void joinAgoraChannel(String channel, String token) {
        // Both directions deliver mono frames of 1024 samples per callback; at 48000 Hz that is
        // about 21 ms per frame.
        getRtcEngine().setPlaybackAudioFrameParameters(sampleRate, 1, 0, 1024);
        getRtcEngine().setRecordingAudioFrameParameters(sampleRate, 1, 0, 1024);
        // A negative return means the join call failed; the result is then saved as -1 and the
        // activity finishes.
        int code = getRtcEngine().joinChannel(token, channel, null, 0);
        LogUtils.logError("\u52a0\u5165\u9891\u9053\u7ed3\u679c" + code);
        if (code < 0) {
            showCountdown(-1);
            showToast("\u901a\u8bdd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            LogUtils.logError("\u52a0\u5165\u9891\u9053\u5931\u8d25\u79bb\u5f00\u9891\u9053");
            getRtcEngine().leaveChannel();
        } else {
            // Speakerphone is turned on to agree with the initial speakerOff value of true; the
            // loading indicator stays until onJoinChannelSuccess or onError hides it.
            getRtcEngine().setEnableSpeakerphone(true);
            showLoading();
        }
    }

    @Override
    public void onRtcTokenFailed() {
        // Without a token the channel cannot be joined, so the attempt is saved as -1 and closed.
        showCountdown(-1);
    }

    /**
     * 点击扬声器
     */
    @Override
    public void showLoading2() {
        // Toggles the speakerphone; the view gets the opposite value, e.g. first press makes
        // speakerOff false, disables the speakerphone and passes true to the view.
        speakerOff = !speakerOff;
        getRtcEngine().setEnableSpeakerphone(speakerOff);
        conversationView.setSpeakerOff(!speakerOff);
    }

    @Override
    public void onHangupClick() {
        //点击挂断
        if (inCall) {
            getRtcEngine().leaveChannel();
            LogUtils.logError("\u6302\u65ad \u5bf9\u65b9\u79bb\u5f00\u9891\u9053------");
        } else {
            cancelInvitation();
        }

    }

    private void cancelInvitation() {
        // Success and failure are handled alike: the ringtone stops and a -1 record is saved, so
        // the activity finishes either way.
        getRtmCallManager().cancelLocalInvitation(getInvitationManager().getLocalInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                ((CallAppPresenter) presenter).stopRingtone();
                showCountdown(-1);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                ((CallAppPresenter) presenter).stopRingtone();
                showCountdown(-1);
            }
        });
    }


    @Override
    public void onRecallClick() {
        //重拨
    }

    @Override
    public void onRefuseClick() {
        //点击拒绝接听
        refuseInvitation();
    }

    private void refuseInvitation() {
        // Rejects the invitation kept in the invitation manager; whatever the outcome, ringing
        // stops and the call is saved as -1 on the UI thread.
        getRtmCallManager().refuseRemoteInvitation(getInvitationManager().getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                LogUtils.logError("\u62d2\u63a5\u6210\u529f");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CallAppPresenter) presenter).stopRingtone();
                        showCountdown(-1);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("\u62d2\u63a5\u5931\u8d25" + errorInfo.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CallAppPresenter) presenter).stopRingtone();
                        showCountdown(-1);
                    }
                });
            }
        });
    }

    @Override
    public void onAcceptClick() {
        //点击接听
        isCallIn = true;
        requestPermissionsAndAccept();
    }

    private void requestPermissionsAndAccept() {
        // Storage and microphone permissions are all needed before accepting; if any is missing
        // the request's result arrives in onPermissionGranted or onPermissionDenied through
        // onRequestPermissionsResult.
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"};
        if (PermissionUtil.hasPermissions(this, perms)) {
            acceptInvitation();
        } else {
            PermissionUtil.requestPermissions(this,
                    101, perms);
        }
    }

    private void acceptInvitation() {
        // A successful accept starts the same chain as bus event 14: start time, then RTC token,
        // then channel join.
        getRtmCallManager().acceptRemoteInvitation(getInvitationManager().getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                LogUtils.logError("\u63a5\u542c\u6210\u529f111111111111");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((CallAppPresenter) presenter).fetchServerTime(1);
                        //关闭铃声
                        ((CallAppPresenter) presenter).stopRingtone();
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("\u63a5\u542c\u5931\u8d25" + errorInfo.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCountdown(-1);
                        ((CallAppPresenter) presenter).stopRingtone();
                    }
                });
            }
        });
    }

    /**
     * Code 0 is the normal end: report the duration, keep the loading indicator and let the upload
     * timer finish the files; the record itself is saved later by showServerTime. Any other code
     * saves the record now and finishes.
     */
    private void showCountdown(final int resultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    ((CallAppPresenter) presenter).reportCallDuration(callData.getpId(), userId, "" + duration);
                    showLoading();
                    startUploadTimer();
                } else {
                    //立即保存记录
                    saveCallRecords(resultCode, duration);
                }
            }
        });

    }

    /**
     * Only hides the loading indicator and updates the panel; recording waits until the peer
     * joins.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        LogUtils.logError("\u81ea\u5df1\u52a0\u5165\u9891\u9053\u6210\u529f" + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                conversationView.onChannelJoined();
            }
        });
    }

    /**
     * Hides the loading indicator shown by joinAgoraChannel, but does not end the call.
     */
    @Override
    public void onError(int err) {
        super.onError(err);
        LogUtils.logError("\u52a0\u5165\u9891\u9053\u62a5\u9519" + err);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        LogUtils.logError("\u5bf9\u65b9\u52a0\u5165\u9891\u9053" + isCallIn);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The peer's arrival moves the call from ringing to in-channel, which changes what
                // back, stop and hangup do.
                inConversation = false;
                inCall = true;
                if (isCallIn) {
                    conversationView.startConversation(((CallAppPresenter) presenter).buildDurationHint(callData.getMinTime(), callData.getMaxTime()),
                            callData.getCallType(), callData.getMinTime(), callData.getMaxTime(), callData.getReceiveInfo().getLength_time());
                } else {
                    conversationView.startConversation(((CallAppPresenter) presenter).buildDurationHint(callData.getMinTime(), callData.getMaxTime()),
                            callData.getCallType(), callData.getMinTime(), callData.getMaxTime(), callResult.getCall_info().getLength_time());
                }
                if (isCallIn) {
                    LogUtils.logError("\u88ab\u53eb\u5bf9\u65b9\u52a0\u5165\u9891\u9053");
                    CheckUserAddProjectResult.ReceiveInfoBean info = callData.getReceiveInfo();
                    // An incoming call needs the receiver's audio info with at least three
                    // entries; otherwise the channel is left and the call saved as -1.
                    if (info == null || info.getAudio_info() == null || info.getAudio_info().size() < 3) {
                        getRtcEngine().leaveChannel();
                        LogUtils.logError("\u88ab\u53eb\u6570\u636e\u5f02\u5e38\u79bb\u5f00\u9891\u9053");
                        showCountdown(-1);
                        return;
                    }
                    audioInfos = info.getAudio_info();
                } else {
                    LogUtils.logError("\u4e3b\u53eb\u5bf9\u65b9\u52a0\u5165\u9891\u9053");
                    // The outgoing check mirrors the incoming one, using the audio info from the
                    // call info result.
                    if (callResult == null || callResult.getCall_info() == null || callResult.getCall_info().getAudio_info().size() < 3) {
                        getRtcEngine().leaveChannel();
                        LogUtils.logError("\u4e3b\u53eb\u6570\u636e\u5f02\u5e38\u79bb\u5f00\u9891\u9053");
                        showCountdown(-1);
                        return;
                    }
                    audioInfos = callResult.getCall_info().getAudio_info();
                }
                // Closes any streams left open and stops an engine recording before new files are
                // set up.
                releaseAudioFiles();
                getRtcEngine().stopAudioRecording();
                // Example: recordDir .../conversation/D, pid P and names a, b, c give .../D/P/a
                // for the microphone, .../D/P/b for playback and .../D/P/c for the engine
                // recording.
                String childDir = recordDir + "/" + audioInfos.get(0).getPid() + "/";
                String file1 = childDir + audioInfos.get(0).getAudio_name();
                String file2 = childDir + audioInfos.get(1).getAudio_name();
                String file3 = childDir + audioInfos.get(2).getAudio_name();
                // All three paths must resolve inside recordDir; if any does not, the call is left
                // and saved as -1 before a folder is created or a file opened.
                if (!isInRecordDir(file1) || !isInRecordDir(file2) || !isInRecordDir(file3)) {
                    getRtcEngine().leaveChannel();
                    LogUtils.logError("audio path outside record dir");
                    showCountdown(-1);
                    return;
                }
                File child = new File(childDir);
                // mkdir creates only the pid level, relying on recordDir having been made in
                // initEvents.
                if (!child.exists()) {
                    child.mkdir();
                }
                getRtcEngine().startAudioRecording(file3, sampleRate, 2);
                audioFile1 = new File(file1);
                audioFile2 = new File(file2);
                // Detaches any earlier observer so no frame is written while the streams are
                // replaced.
                getRtcEngine().registerAudioFrameObserver(null);
                LogUtils.logError(audioFile1.getAbsolutePath() + "=========" + audioFile2.getAbsolutePath());
                try {
                    audioOutput1 = new FileOutputStream(audioFile1);
                    audioOutput2 = new FileOutputStream(audioFile2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Each recorded frame goes to the first stream and each playback frame to the
                // second, so the two files hold raw PCM of each side until the headers are added.
                getRtcEngine().registerAudioFrameObserver(new IAudioFrameObserver() {
                    @Override
                    public boolean onRecordFrame(byte[] data, int channel, int samplesPerChannel,
                                                 int bytesPerSample, int samplesPerSecond) {
                        ((CallAppPresenter) presenter).writeStream(audioOutput1, data);
                        return true;
                    }

                    @Override
                    public boolean onPlaybackFrame(byte[] data, int channel, int samplesPerChannel,
                                                   int bytesPerSample, int samplesPerSecond) {
                        ((CallAppPresenter) presenter).writeStreamCopy(audioOutput2, data);
                        return true;
                    }
                });
            }
        });
    }

    /**
     * When the peer drops out the local side leaves too, and onLeaveChannel then saves the call.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        LogUtils.logError("\u5bf9\u65b9\u79bb\u5f00\u9891\u9053------");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logError("\u5bf9\u65b9\u79bb\u5f00\u9891\u9053------\u79bb\u5f00\u9891\u9053");
                getRtcEngine().leaveChannel();
            }
        });
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        // Stops frame delivery and the engine recording first, so nothing more is written to the
        // streams.
        getRtcEngine().registerAudioFrameObserver(null);
        // The engine's total duration for the session is what gets reported and saved.
        duration = stats.totalDuration;
        conversationView.onChannelLeft();
        getRtcEngine().stopAudioRecording();
        LogUtils.logError("\u81ea\u5df1\u79bb\u5f00\u9891\u9053------");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A user-driven exit discards the header step and saves -1 at once; any other
                // leave, such as hangup or peer offline, reports the duration and starts the
                // timer.
                if (leftByUser) {
                    releaseAudioFiles();
                    showCountdown(-1);
                } else {
                    showCountdown(0);
                }
            }
        });

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // Only the local user's uplink quality, reported with uid 0, is shown and checked; a value
        // of 6 or above leaves the channel and saves the call with code -2.
        if (uid == 0) {
            conversationView.setNetQC(txQuality);
            if (txQuality >= 6) {
                //差到极点
                getRtcEngine().leaveChannel();
                showCountdown(-2);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first; e.g. with base /x/conv/D,
     * the path /x/conv/D/P/../../E/f resolves to /x/conv/E/f and returns false.
     */
    private boolean isInRecordDir(String path) {
        try {
            String base = new File(recordDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator keeps a sibling like /x/conv/D2 from matching base /x/conv/D; a
            // path equal to the base itself also fails.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 关闭文件流
     */
    private void releaseAudioFiles() {
        // Each stream is nulled only after a successful close, so a later call can try again if
        // close threw.
        if (audioOutput1 != null) {
            try {
                audioOutput1.close();
                audioOutput1 = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (audioOutput2 != null) {
            try {
                audioOutput2.close();
                audioOutput2 = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始计时器，结束后关闭文件流并保存音频文件
     */
    private void startUploadTimer() {
        // Only onComplete matters: after the timer it closes the streams and then writes the WAV
        // headers.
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
                releaseAudioFiles();
                saveAudioFiles();
            }
        };
        //添加进disposable
        presenter.disposables.add(observer);
        // Ticks every millisecond, stops after 250 values and completes, so the files are finished
        // about 250 ms after the call ends; map turns the ticks 0..249 into 250..1, which onNext
        // ignores.
        Observable.interval(0L, 1L, TimeUnit.MILLISECONDS)
                .take(250L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return 250L - aLong;
                    }
                })
                //在订阅之前执行一个动作。
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                    }
                })
                //订阅者的 onNext、onCompleted 以及 onError 方法将在 UI 线程中被调用
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 保存音频文件
     */
    private void saveAudioFiles() {
        // Header writing runs on the IO scheduler and reports to the main thread; its disposable
        // joins the presenter's set with the timer's.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) {
                //写入header
                if (audioFile1 == null || audioFile2 == null || audioFile1.length() <= 0 || audioFile2.length() <= 0) {
                    e.onError(new IOException("audio file empty"));
                } else {
                    if (audioFile2 != null) {
                        // Writes a mono 16-bit header using the file's current byte length; e.g.
                        // 10 s at 48000 Hz is 48000 × 2 × 10 = 960000 bytes. The int cast limits
                        // files to about 2 GB.
                        byte[] header = WavHeaderUtil.createHeaderBytes((int) (audioFile2.length()), sampleRate, 1, 16);
                        WavHeaderUtil.writeHeaderToFile(audioFile2, header);
                    }
                    if (audioFile1 != null) {
                        byte[] header = WavHeaderUtil.createHeaderBytes((int) (audioFile1.length()), sampleRate, 1, 16);
                        WavHeaderUtil.writeHeaderToFile(audioFile1, header);
                    }
                    e.onNext(1);
                    e.onComplete();
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        onSaved(integer);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideLoading();
                        showToast("\u6587\u4ef6\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6587\u4ef6");
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        presenter.disposables.add(d);
                    }

                    public void onSaved(Integer integer) {

                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    /**
     * 保存单次通话纪录
     */
    private void saveCallRecords(int resultCode, int duration) {
        // The duration parameter, not the field, goes into the records; start and end times are
        // null if their server time requests did not complete.
        List<ConversationAudioInfo> infos = ((CallAppPresenter) presenter).buildAudioInfos(resultCode, callData,
                userId, isCallIn, startTime, endTime, timeLimitReached, audioInfos, duration, pid);
        AudioDbHelper.getInstance().insertAll(infos);
        // An incoming call opens the record detail screen with the call data; an outgoing one
        // returns RESULT_OK to the screen that started it.
        if (isCallIn) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", callData);
            startActivity2(RecordConversationDetailActivity.class, bundle);
        } else {
            setResult(RESULT_OK);
        }
        MyApplication.debugMode = false;
        finish();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        // Only reached through the accept flow's permission request, so it always goes on to
        // accept the remote invitation.
        acceptInvitation();
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        // Denial leaves the invitation pending; the user can press accept again.
        showToast("\u8bf7\u5f00\u901a\u6743\u9650");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionUtil, which calls back onPermissionGranted or
        // onPermissionDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that did not pass through saveCallRecords: the debug flag is reset and any
        // open recording streams are closed.
        MyApplication.debugMode = false;
        releaseAudioFiles();
    }

}
