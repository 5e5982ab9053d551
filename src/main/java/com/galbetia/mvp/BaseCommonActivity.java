/*
 * Base screen for the app's MVP activities. onCreate sets a shared frame holding a TitleBar and a
 * body container, inflates the subclass layout from getLayoutId into that body, binds views,
 * creates the presenter and then runs the subclass hooks. Each instance registers with EventBus,
 * and while started it also registers with the application as an AppStateListener. Through that
 * registration, RTM call callbacks become EventBus codes or a call screen launch. While resumed,
 * an accelerometer listener detects shakes and posts to a Handler that opens one feedback dialog
 * at a time.
 */
package com.galbetia.mvp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.net.NetException;
import com.magic.common.util.ActivityLauncher;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.TitleBar;
import com.galbetia.R;
import com.galbetia.rtc.AppStateListener;
import com.galbetia.rtc.InvitationHolder;
import com.galbetia.activity.callapp.ConversationAppActivity;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.login.LoginActivity;
import com.galbetia.activity.login.WelcomeGuideActivity;
import com.galbetia.application.MyApplication;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.ProblemBackDialog;
import com.galbetia.dialog.TaskCommandDialog;
import com.galbetia.service.CheckClipBoardService;
import com.galbetia.utils.ClipboardUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.ServiceUtils;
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

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity的基类
 */
public abstract class BaseCommonActivity<P extends BasePresenter> extends AppCompatActivity implements View.OnClickListener, AppStateListener, MvpView {
    /**
     * Assigned in onCreate only after initView and ButterKnife binding, so it is still null inside
     * initView; createPresenter may return null, which onDestroy tolerates.
     */
    protected P presenter;
    public Context context;
    private LayoutInflater layoutInflater;
    /**
     * Container inside activity_base that receives the subclass layout; it is looked up in
     * onRtcError, which runs before showCountdown needs it.
     */
    protected FrameLayout bodyView;
    protected LinearLayout rootLayout;
    /**
     * Created lazily by showLoading2 and reused for every later showLoading call, so each activity
     * holds at most one loading dialog.
     */
    public Dialog loadingDialog;


    /**
     * Comes from the shared activity_base layout, so onCreate can wire its back area and title for
     * every subclass before initData runs.
     */
    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content view is set, using the stored language preference.
        StatusBarUtils.init(this, PreferenceUtils.getLanguage(this));
        context = this;
        // The base layout must be set first: bodyView and titleBar are looked up here and used by
        // showCountdown and the title bar lines below.
        onRtcError();
        // Runs after the base layout exists but before the subclass layout is added to bodyView
        // and before ButterKnife binds fields.
        initView();
        showCountdown(getLayoutId());
        // Binding after the body is inflated lets ButterKnife reach views from both the base
        // layout and the subclass layout.
        ButterKnife.bind(this);
        // Created after binding, so the presenter exists when initData and initEvents run.
        presenter = createPresenter();
        // The left area of the title bar routes to onClick, which calls onBackPressed.
        titleBar.getTitleLeftCon().setOnClickListener(this);
        titleBar.setTitleText(getTitleText());
        // Subclasses return false from isImmersionBarEnabled to skip the ImmersionBar setup.
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).titleBar(R.id.top_view).statusBarDarkFont(true).init();
        }
        initData(savedInstanceState);
        initEvents();
        // Registered only after the subclass hooks have finished, so onBusEvent cannot fire during
        // setup; it is unregistered in onDestroy. initSensors afterwards only looks up services,
        // and the shake listener itself is added in onResume.
        EventBus.getDefault().register(this);

        // 窗口摇一摇
        initSensors();

    }

    protected abstract String getTitleText();

    /**
     * 可重写
     * 是否启用沉浸式状态栏，默认为true
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }


    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEvents();


    /***
     * 获得布局View
     */
    private void onRtcError() {
        // Uses super.setContentView so the shared frame becomes the whole content view; the
        // subclass layout is later added into body_view instead of replacing it.
        super.setContentView(R.layout.activity_base);
        bodyView = findViewById(R.id.body_view);
        titleBar = findViewById(R.id.title_bar);
        rootLayout = findViewById(R.id.root_lin);
    }

    /***
     * 加载子布局
     */
    private void showCountdown(int layoutResID) {
        if (layoutInflater == null) {
            layoutInflater = getLayoutInflater();
        }
        // Inflated with no parent, so the layout_ attributes on the subclass layout's root are not
        // applied when it is added to bodyView.
        View view = layoutInflater.inflate(layoutResID, null);
        setBodyView(view);
    }

    /***
     * 显示View布局
     */
    private void setBodyView(View view) {
        if (bodyView != null) {
            // Clears any earlier body so a repeated call replaces the content instead of stacking
            // views.
            bodyView.removeAllViews();
        }
        bodyView.addView(view);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Presenter cleanup happens only when createPresenter returned a non-null presenter.
            presenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        unregisterListener(this);
    }

    protected void checkClipboard() {
        // Posted to the decor view so the clipboard read runs later on the main thread, after the
        // current onResume work has finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String text = ClipboardUtils.getClipboardText();
                // The service starts only when its keyword list exists, the clipboard text is not
                // already in that list, and the text contains the fixed task phrase; otherwise
                // nothing happens.
                if (CheckClipBoardService.searchedKeywords != null && !CheckClipBoardService.searchedKeywords.contains(text)) {
                    if (text.contains("【我要去（语音采集任务）采集】，复制这条信息")) {
                        Bundle bundle = new Bundle();
                        // Handed to the service as the extra keyWord.
                        bundle.putString("keyWord", text);
                        ServiceUtils.startServiceWithExtras(CheckClipBoardService.class, bundle);
                    }

                }

            }
        });
    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }


    /**
     * 停止进度条
     */
    private void onConfirmed() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载框
     */
    private void showLoading2() {
        // Built once with the transparent dialog style; being cancelable, the back key can close
        // it without hideLoading being called.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.Dialog_Transparent);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
    }

    @Override
    public void showLoading() {
        LogUtils.logError("显示进度");
        showLoading2();
    }

    @Override
    public void hideLoading() {
        LogUtils.logError("隐藏进度");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            onConfirmed();
        }
    }

    @Override
    public void onError2(NetException throwable) {
        if (throwable != null) {
            showToast(throwable.getErrorMsg());
        }
    }

    /**
     * 显示Toast信息
     *
     * @param message 展示内容
     */
    @Override
    public void showMessage(String message) {
        if (message != null) {
            showToast(message);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Added on every start and removed on every stop, so the application's listener list holds
        // this activity only while it is started.
        registerListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by onBusEvent so that the task dialog for event 13 opens only on a resumed
        // activity.
        isResumed = true;
        // WelcomeGuideActivity neither checks the clipboard nor listens for shakes.
        if (!(this instanceof WelcomeGuideActivity)) {
            checkClipboard();
            if (sensorManager != null) {
                // sensorManager is set by initSensors in onCreate, which always precedes onResume;
                // SENSOR_DELAY_UI sets the sampling rate.
                sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Removing the listener on pause stops shake detection while another screen is in front.
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left area is handled here; subclasses that attach this listener to
        // other views override onClick to handle their ids.
        switch (v.getId()) {
            case R.id.title_left_con:
                onBackPressed();
                break;
        }
    }

    /**
     * The RTC callbacks from AppStateListener are empty here; subclasses override the ones they
     * need.
     */
    @Override
    public void onError(int err) {

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onFinish() {
        // Token-expiry path, which BaseObserver.handleNetError calls through MvpView. It opens
        // LoginActivity flagged isTokenOut and then posts event -1, which onBusEvent answers by
        // finishing the activity.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTokenOut", true);
        ActivityLauncher.start(this, LoginActivity.class, bundle);
        /*登录失效，结束当前所有活动界面*/
        EventBus.getDefault().post(new EventBusBean(-1));
        // HomeActivity is not finished directly here.
        if (!(this instanceof HomeActivity))
            finish();
    }


    /**
     * Thin wrappers over ActivityLauncher that use this activity as the starting context.
     */
    public void startActivity3(Class<?> clazz) {
        ActivityLauncher.start(this, clazz);
    }

    public void startActivity2(Class<?> clazz, Bundle bundle) {
        ActivityLauncher.start(this, clazz, bundle);
    }

    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        ActivityLauncher.startForResult(this, clazz, bundle, requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean action) {
        // Event -1 finishes the activity, and event 13 shows a TaskCommandDialog for the attached
        // ProjectItemResult. Other codes are ignored here.
        if (action.getEvent() == -1) {
            finish();
        } else if (action.getEvent() == 13) {
            // Activities that are not resumed skip the dialog, so stacked activities receiving the
            // same event do not all open it.
            if (isResumed) {
                ProjectItemResult projectItemResult = action.getProjectItemResult();
                if (projectItemResult != null) {
                    TaskCommandDialog mTaskCommandDialog = new TaskCommandDialog(this, projectItemResult);
                    try {
                        // A finishing activity does not show the dialog, and an exception from
                        // show is printed rather than propagated out of the subscriber.
                        if (!BaseCommonActivity.this.isFinishing()) {
                            mTaskCommandDialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    //region 存储共享参数，用于 App 内部快捷访问
    public MyApplication getMyApp() {
        // The cast requires the application object to be a MyApplication; the getters below all
        // read shared RTC and RTM objects from it.
        return (MyApplication) getApplication();
    }

    protected RtcEngine getRtcEngine() {
        return getMyApp().getRtcEngine();
    }

    protected RtmClient getRtmClient() {
        return getMyApp().getRtmClient();
    }

    protected RtmCallManager getRtmCallManager() {
        return getMyApp().getRtmCallManager();
    }

    protected InvitationHolder getInvitationManager() {
        return getMyApp().getRtmHandler();
    }

    private void registerListener(AppStateListener listener) {
        getMyApp().addListener(listener);
    }

    private void unregisterListener(AppStateListener listener) {
        getMyApp().removeListener(listener);
    }


    // endregion

    // region 通用 RTM 逻辑处理，RTM 消息、连接状态和呼叫邀请等相关的通用逻辑，供本类和子类使用
    @Override
    public void onPeersOnlineStatusChanged(
            Map<String, Integer> peersStatus) {
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        LogUtils.logError("返回给主叫：被叫已收到呼叫邀请。");
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        // On the caller side, an accepted call posts code 14, a refused call posts 15 and a failed
        // call posts 16, for whichever subscriber handles the call.
        LogUtils.logError("返回给主叫：被叫已接受呼叫邀请。");
        EventBusBean eventBusBean = new EventBusBean(14);
        EventBus.getDefault().post(eventBusBean);

    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        LogUtils.logError("返回给主叫：被叫已拒绝呼叫邀请。");
        EventBusBean eventBusBean = new EventBusBean(15);
        EventBus.getDefault().post(eventBusBean);
        // Code 32 is posted sticky, so a subscriber that registers after this post still receives
        // it.
        EventBus.getDefault().postSticky(new EventBusBean(32));
        if (!TextUtils.isEmpty(response)) {
            // The captured response is toasted through runOnUiThread, so the toast runs on the
            // main thread whatever thread delivered this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(response);
                }
            });
        }
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        LogUtils.logError("返回给主叫：呼叫邀请已被取消。");
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        LogUtils.logError("返回给主叫：呼叫邀请进程失败。");
        EventBusBean eventBusBean = new EventBusBean(16);
        EventBus.getDefault().post(eventBusBean);
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：收到一个呼叫邀请。" + remoteInvitation.getContent());

        // MyApplication.debugMode acts as the busy flag here. When it is set, the new invitation
        // is refused with a busy response; when it is clear, the flag is set and the call screen
        // is opened.
        if (MyApplication.debugMode) {
            LogUtils.logError("对方忙线中");
            // The response is set before refusing, so the text travels with the refusal.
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
            // Set before launching, so a second invitation arriving meanwhile takes the refusal
            // branch above.
            MyApplication.debugMode = true;
            Bundle bundle = new Bundle();
            // The invitation object is stored on the shared application holder before the launch;
            // the extras carry only the content and role 2.
            getInvitationManager().setRemoteInvitation(remoteInvitation);
            bundle.putString("content", remoteInvitation.getContent());
            bundle.putInt("role", 2);
            // An existing conversation screen finishes itself before a fresh one is started.
            if (this instanceof ConversationAppActivity) {
                finish();
            }
            startActivity2(ConversationAppActivity.class, bundle);

        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：接受呼叫邀请成功。");
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：拒绝呼叫邀请成功。");
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        LogUtils.logError("返回给被叫：主叫已取消呼叫邀请。");
        // On the callee side, both a cancel and a failure post code 17.
        EventBusBean eventBusBean = new EventBusBean(17);
        EventBus.getDefault().post(eventBusBean);
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        LogUtils.logError("返回给被叫：来自主叫的呼叫邀请进程失败。");
        EventBusBean eventBusBean = new EventBusBean(17);
        EventBus.getDefault().post(eventBusBean);
    }
    // endregion

    //region 摇一摇
    private static final int MAX_SHAKE_COUNT = 10;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private float lastX, lastY, lastZ;
    private long lastShakeTime;
    private Vibrator vibrator;
    private boolean enabled = true;
    private boolean isResumed = false;

    /**
     * Services are looked up once here; shakeListener reads accelerometer, and shakeHandler uses
     * vibrator.
     */
    private void initSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Shake detection is off when the preference is_close_shake is true or no user_id is
            // stored.
            boolean shakeClosed = PreferenceHelper.getInstance().getBoolean("is_close_shake");
            String userId = PreferenceHelper.getInstance().getString("user_id");
            if (shakeClosed || TextUtils.isEmpty(userId)) {
                return;
            }

            long curTime = System.currentTimeMillis();
            // 摇一摇间隔（毫秒）
            long shakeInterval = curTime - lastShakeTime;
            // Samples closer than shakeIntervalMs to the last accepted sample are dropped, so
            // lastShakeTime marks the last processed sample, not the last shake. An interval of
            // zero or below passes this check, but the speed computed below then comes out
            // infinite, NaN or negative, and the threshold range rejects all three.
            if (0 < shakeInterval && shakeInterval < shakeIntervalMs) {
                return;
            }
            lastShakeTime = curTime;
            // 加速度各个方向的分量
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // 该变量用来存储用户手机晃动的速度
            double v;
            // 变量xyz用来记录与上次记录的差值
            float xs = x - lastX;
            // The first sample is compared with zeroed fields over an interval measured from time
            // zero, which gives a near-zero speed, so that sample only sets the baseline.
            float ys = y - lastY;
            float zs = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            // 根据三轴的差值来计算速度
            v = Math.sqrt(xs * xs + ys * ys + zs * zs) / shakeInterval * 10000;
            // 设置摇晃速度的阈值，可根据实际情况调整
            if (v >= 2000 && v <= 500000) {
                // Example: axis deltas of 15, 20 and 0 give a magnitude of 25, and over 100 ms
                // that is 25 / 100 * 10000 = 2500, which lies inside 2000..500000 and reaches
                // here. The work is then done in shakeHandler, not in the sensor callback.
                shakeHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * Minimum spacing in milliseconds between processed sensor samples.
     */
    private int shakeIntervalMs = 70;
    /**
     * Cleared while a ProblemBackDialog is open and set again by its dismiss listener, so repeated
     * shakes open at most one dialog.
     */
    private boolean canShowProblemDialog = true;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it uses
     * the looper of the thread that built the activity.
     */
    private Handler shakeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (canShowProblemDialog) {
                        canShowProblemDialog = false;
                        vibrator.vibrate(500);
                        LogUtils.logError("dddddddddddddddddddddd");
                        ProblemBackDialog problemBackDialog = new ProblemBackDialog(context, 2);
                        problemBackDialog.show();
                        problemBackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                canShowProblemDialog = true;
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //endregion
}
