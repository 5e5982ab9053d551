/*
 * Base class for the app's screens. In onCreate it applies the stored language and status bar
 * color, runs the subclass hooks, and registers with EventBus and the application's call listener
 * list. HTTP results from onComplete are routed through a weak-reference Handler to the subclass's
 * onHandleMessage. An accelerometer listener, active only while the screen is resumed, opens a
 * feedback dialog when the phone is shaken. Call invitation callbacks are handled here: an
 * incoming call opens ConversationAppActivity or is refused as busy, and outcomes are broadcast as
 * EventBusBean codes.
 */
package com.galbetia.base;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.util.ActivityLauncher;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.rtc.AppStateListener;
import com.galbetia.rtc.InvitationHolder;
import com.galbetia.activity.callapp.ConversationAppActivity;
import com.galbetia.activity.login.WelcomeActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.ProblemBackDialog;
import com.galbetia.dialog.TaskCommandDialog;
import com.galbetia.okhttps.CompleteCallback;
import com.galbetia.okhttps.HttpHelper;
import com.galbetia.okhttps.OkHttpManager;
import com.galbetia.service.CheckClipBoardService;
import com.galbetia.utils.ClipboardUtils;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.ServiceUtils;
import com.galbetia.utils.StatusBarColorUtil;
import com.galbetia.utils.StatusBarKitKat;
import com.galbetia.utils.StatusBarUtils;
import com.galbetia.utils.ToastUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements AppStateListener so every screen receives application-level call events while
 * started, and CompleteCallback so HTTP helpers can report results back to it.
 */
public abstract class BaseActivity extends AppCompatActivity implements AppStateListener, CompleteCallback {

    /**
     * Created in onCreate after setupWindow returns, so the subclass hooks run before this handler
     * exists.
     */
    private ActivityHandler messageHandler;
    /**
     * True only between onResume and onPause; onGetMessage checks it so that only the visible
     * screen shows the task dialog.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is applied before the window setup so the subclass hooks already see the chosen
        // locale.
        StatusBarUtils.setLanguage(this, PreferenceUtils.getLanguage(this));
        // Every branch calls setupWindow; only the status bar coloring and its order differ. On
        // Lollipop and later the color is set first, on KitKat after the window setup, and below
        // KitKat it is not set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarColorUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
            setupWindow();
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setupWindow();
            StatusBarKitKat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
        } else {
            setupWindow();
        }

        messageHandler = new ActivityHandler(this);
        EventBus.getDefault().register(this);
        // Holds a static pointer to the latest created screen; onDestroy clears it only if it
        // still points here.
        GsonUtils.currentActivity = this;
        initSensors();
    }

    //摇一摇
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Vibrator vibrator;

    /**
     * Only looks up the services; the listener is registered in onResume and removed in onPause,
     * so sensing runs only while the screen is in front.
     */
    private void initSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private long lastShakeTime;
    private float lastX, lastY, lastZ;
    /**
     * Minimum gap in milliseconds between two processed sensor readings. Readings that arrive
     * closer together are skipped in shakeListener.
     */
    private int shakeThreshold = 70;// 震动时间间隔
    private static final int MIN_SHAKE_EVENTS = 10;

    /**
     * Runs the subclass hooks in a fixed order: initData, then the optional immersion bar on
     * R.id.top_view, then initListeners, initParams and loadData.
     */
    private void setupWindow() {
        initData();

        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).titleBar(R.id.top_view).statusBarDarkFont(true).init();
        }
        initListeners();
        initParams();
        loadData();
    }

    protected void checkClipboard() {
        // Posting to the decor view defers the clipboard read until the window has been laid out.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String clipBoardContent = ClipboardUtils.getClipboardText();
                // Starts CheckClipBoardService only if the text carries the task-share marker and
                // is not already in searchedKeywords, so the same copied text is not processed
                // twice. Nothing happens while searchedKeywords is null.
                if (CheckClipBoardService.searchedKeywords != null && !CheckClipBoardService.searchedKeywords.contains(clipBoardContent) && clipBoardContent.contains("【我要去（语音采集任务）采集】，复制这条信息")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord", clipBoardContent);
                    ServiceUtils.startServiceWithExtras(CheckClipBoardService.class, bundle);
                }
            }
        });
    }

    /**
     * 预留接口  是否需要沉浸式状态栏,默认需要，不需要的话，则覆写此方法并return false
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onException(String exception) {
        // Errors are sent as message 10000 with the text under "json"; ActivityHandler drops that
        // code, so subclasses never see errors.
        Message message = messageHandler.obtainMessage();
        message.what = 10000;
        Bundle data = new Bundle();
        data.putString("json", exception);
        message.setData(data);
        messageHandler.sendMessage(message);
    }

    @Override
    public void onComplete(int TAG, String json) {
        // The request TAG becomes msg.what and the body is stored under "json". A subclass that
        // used 10000 as its own TAG would have its result dropped.
        Message message = messageHandler.obtainMessage();
        message.what = TAG;
        Bundle data = new Bundle();
        data.putString("json", json);
        message.setData(data);
        messageHandler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // WelcomeActivity skips the clipboard check and shake detection.
        if (!(this instanceof WelcomeActivity)) {
            checkClipboard();
            if (null != sensorManager) {
                sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);//内容更新频率
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        //取消等待框
        if (HttpHelper.loadingDialog != null) {
            HttpHelper.loadingDialog.dismiss();
            HttpHelper.loadingDialog = null;
        }
        if (null != sensorManager) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //再次回到这个Activity时,等待框应该隐藏
        if (HttpHelper.loadingDialog != null) {
            HttpHelper.loadingDialog.dismiss();
            HttpHelper.loadingDialog = null;
        }
    }

    /**
     * 摧毁时调用
     */
    @Override
    protected void onDestroy() {
        //取消当前页面所有请求
        OkHttpManager.getInstance().cancelRequests(this);
        //停止handler
        messageHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (GsonUtils.currentActivity == this) {
            GsonUtils.currentActivity = null;
        }
        super.onDestroy();
        // Also done in onStop; calling it again here makes sure the application no longer holds
        // this screen.
        unregisterEventCallback(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusBean eventBusBean) {
        if (eventBusBean != null) {
            // Event -1 closes every screen registered with EventBus. Event 13 shows the task
            // dialog only in the resumed screen, so one broadcast shows a single dialog.
            if (eventBusBean.getEvent() == -1) {
                this.finish();
            } else if (eventBusBean.getEvent() == 13 && resumed) {
                ProjectItemResult projectItemResult = eventBusBean.getProjectItemResult();
                if (projectItemResult != null) {
                    TaskCommandDialog taskCommandDialog = new TaskCommandDialog(this, projectItemResult);
                    try {
                        // show() can still throw if the window is going away, so the call is
                        // wrapped and only logged.
                        if (!isFinishing()) {
                            taskCommandDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press closes the screen and consumes the key. Any other key, or a
        // repeated Back, cancels this screen's requests and hides the loading dialog if one is
        // showing, then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        } else if (HttpHelper.loadingDialog != null) {
            //取消当前页面所有请求
            OkHttpManager.getInstance().cancelRequests(this);
            //停止handler
            messageHandler.removeCallbacksAndMessages(null);
            HttpHelper.loadingDialog.dismiss();
            HttpHelper.loadingDialog = null;
        }
        return false;
    }

    /**
     * 弱引用持有Activity，将回调消息交给子类处理
     */
    private class ActivityHandler extends Handler {
        /**
         * A weak reference lets a finished screen be collected while messages are still queued;
         * once it is gone, messages are ignored.
         */
        private WeakReference<BaseActivity> activityWeakReference;

        public ActivityHandler(BaseActivity baseActivity) {
            activityWeakReference = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityWeakReference.get() == null) {
                return;
            }
            if (msg.what != 10000) {//10000为异常消息，不交给子类处理
                // onHandleMessage is invoked on the outer instance, not on the referenced object;
                // the weak reference only serves as a liveness check.
                onHandleMessage(msg);
            }
        }
    }

    /**
     * 处理消息内容
     */
    protected abstract void onHandleMessage(Message msg);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected abstract void initParams();

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 初始数据
     */
    protected abstract void initData();

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so call events reach a screen only while it is started.
        registerEventCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventCallback(this);
    }

    /* sdk 方法************************************************************************/
    public MyApplication application() {
        return (MyApplication) getApplication();
    }

    protected RtcEngine getRtcEngine() {
        return application().getRtcEngine();
    }

    protected RtmClient getRtmClient() {
        return application().getRtmClient();
    }

    protected RtmCallManager getRtmCallManager() {
        return application().getRtmCallManager();
    }

    protected InvitationHolder getCallSession() {
        return application().getRtmHandler();
    }

    private void registerEventCallback(AppStateListener appStateListener) {
        application().addListener(appStateListener);
    }

    private void unregisterEventCallback(AppStateListener appStateListener) {
        application().removeListener(appStateListener);
    }

    // handle app-level events 按照应用级别处理事件
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    //网络状态切换回调
    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
    }

    //Call
    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        LogUtils.logError("返回给主叫：被叫已收到呼叫邀请。");
    }

    //Call
    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        // Codes 14, 15, 16 and 17 tell the call screen that the peer accepted, refused, failed or
        // cancelled.
        LogUtils.logError("返回给主叫：被叫已接受呼叫邀请。");
        EventBus.getDefault().post(new EventBusBean(14));
    }

    //Call
    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        LogUtils.logError("返回给主叫：被叫已拒绝呼叫邀请。");
        EventBus.getDefault().post(new EventBusBean(15));
        // Posted sticky so a subscriber registered after the refusal still gets code 32.
        EventBus.getDefault().postSticky(new EventBusBean(32));

        if (!TextUtils.isEmpty(response)) {
            // The SDK callback may arrive off the main thread, so the refusal text from the callee
            // is shown through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(BaseActivity.this, response);
                }
            });
        }
    }

    //Call
    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        LogUtils.logError("返回给主叫：呼叫邀请已被取消。");
    }

    //Call
    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        LogUtils.logError("返回给主叫：呼叫邀请进程失败。");
        EventBus.getDefault().post(new EventBusBean(16));
    }

    //Call
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：收到一个呼叫邀请。" + remoteInvitation.getContent());

        // The static flag marks that a call is already being handled. While it is true, a new
        // invitation is refused with a busy reply; otherwise the flag is set and the call screen
        // opens with role 2.
        if (MyApplication.debugMode) {
            //占线状态
            remoteInvitation.setResponse("对方忙线中");
            getRtmCallManager().refuseRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtils.logError("拒接成功");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.logError("拒接失败" + errorInfo.toString());
                }
            });
        } else {
            // Set before launching so a second invitation arriving meanwhile is refused. It is
            // cleared again in the refused, canceled and failure callbacks.
            MyApplication.debugMode = true;
            Bundle bundle = new Bundle();
            getCallSession().setRemoteInvitation(remoteInvitation);
            bundle.putString("content", remoteInvitation.getContent());
            bundle.putInt("role", 2);
            ActivityLauncher.start(this, ConversationAppActivity.class, bundle);
        }

    }

    //Call
    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：接受呼叫邀请成功。");
    }

    //Call
    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：拒绝呼叫邀请成功。");
        // Clearing the flag lets the next incoming invitation open the call screen.
        MyApplication.debugMode = false;
    }

    //Call
    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：主叫已取消呼叫邀请。");
        MyApplication.debugMode = false;
        EventBus.getDefault().post(new EventBusBean(17));
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        LogUtils.logError("返回给被叫：来自主叫的呼叫邀请进程失败。");
        MyApplication.debugMode = false;
        EventBus.getDefault().post(new EventBusBean(17));
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onError(int err) {
    }

    //网络质量探测结果
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    /**
     * Detects a shake from accelerometer changes between readings taken at least shakeThreshold ms
     * apart. Nothing happens if shaking is switched off or no user_id is stored.
     */
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            boolean shield = PreferenceHelper.getInstance().getBoolean("is_close_shake");
            String userId = PreferenceHelper.getInstance().getString("user_id");
            if (shield || TextUtils.isEmpty(userId)) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // 两次检测的时间间隔
            long duration = currentTime - lastShakeTime;
            // A zero duration is not skipped here. Dividing by zero then yields NaN or infinity,
            // and the range check below rejects both.
            if (0 < duration
                    && duration < shakeThreshold) {
                return;
            }
            // The time and axis values are updated only for readings that pass the interval check,
            // so deltas are measured across the skipped readings.
            lastShakeTime = currentTime;
            // 传感器信息
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // 获得x,y,z的变化值
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            // 将现在的坐标变成last坐标
            lastX = x;
            lastY = y;
            lastZ = z;
            // Speed is the change in acceleration divided by the elapsed ms, times 10000. A change
            // of 15 over 100 ms gives 1500, below 2000, so no shake. A change of 30 over 100 ms
            // gives 3000, which counts as a shake. The first reading after start has a huge
            // duration, so its speed is near 0.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                    + deltaZ * deltaZ)
                    / duration * 10000;
            // The upper bound 500000 filters out spikes from very short intervals.
            if (speed >= 2000 && speed <= 500000) {
                shakeHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private boolean shakeEnabled = true;

    /**
     * Messages are sent from the sensor callback and handled on the main thread, where the dialog
     * can be shown.
     */
    private Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // shakeEnabled stays false until the feedback dialog is dismissed, so repeated
                    // shakes do not stack dialogs. The phone vibrates for 500 ms on each accepted
                    // shake.
                    if (shakeEnabled) {
                        shakeEnabled = false;
                        vibrator.vibrate(500);
                        LogUtils.logError("dddddddddddddddddddddd");
                        final ProblemBackDialog dialog = new ProblemBackDialog(BaseActivity.this, 2);
                        dialog.show();
                        // The listener is attached after show(); dismissing re-enables shake
                        // detection.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                shakeEnabled = true;
                            }
                        });
                    }
                    break;
            }
        }
    };
}
