/*
 * Shows the grouped conversation records of one call project and lets the user pick a theme and
 * invite the peer account to a recorded conversation. It also keeps an auto-upload service running
 * while the screen is open. Intent extras read in initView feed initData and initEvents.
 * initEvents checks the local user's RTM online status, logging in when offline, and asks the
 * presenter for data, which comes back through the ConversationListView callbacks below. Choosing
 * a theme fills callData, then checks that the peer is online, asks the presenter whether both
 * sides joined, and on success sends an RTM invitation and opens ConversationAppActivity.
 * callData, selectedTheme and teamNumber are shared state that the invitation path reads, so
 * groups must have loaded and a theme must be chosen before it runs.
 */
package com.galbetia.activity.conversationlist;

import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.AutoUploadConversationActivity;
import com.galbetia.activity.callapp.ConversationAppActivity;
import com.galbetia.adapter.ConversationListAdapter;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CheckUserAddProjectResult;
import com.galbetia.bean.newbean.ConversationListData;
import com.galbetia.bean.newbean.ConversationThemeResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.RecordConversationAddThemeDialog;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.service.AutoUploadConversationService;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ServiceUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.ResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多人对话数据分类
 */
public class ConversationListActivity extends BaseCommonActivity implements PermissionUtil.PermissionCallback, ConversationListView {
    @BindView(R.id.data_rv)
    RecyclerView dataRv;
    @BindView(R.id.add_con)
    ConstraintLayout addCon;
    @BindView(R.id.upload_hint_tv)
    TextView uploadHintTv;
    @BindView(R.id.look_upload)
    TextView lookUpload;
    @BindView(R.id.record_time_hint_tv)
    TextView recordTimeHintTv;
    @BindView(R.id.finish_record_btn)
    StateButton finishRecordBtn;
    @BindView(R.id.float_con)
    ConstraintLayout floatCon;
    /**
     * 1 means auto upload is on. It is read from the "isAutoUpload" extra with default 0 and
     * forwarded unchanged to the upload and call screens.
     */
    private int autoUpload;//是否开启自动上传
    private CallDataContent callData;//呼叫数据
    private ConversationListAdapter adapter;//分类数据适配器
    private RecordConversationAddThemeDialog themeDialog;//显示主题Diaog
    private ConversationThemeResult.ThemeBean selectedTheme;//选中的会话主题
    /**
     * Peer account from the "bindAccount" extra; it is the invitation target and the online-status
     * key when showCountdown runs with action 2.
     */
    private String callNumber = "";//呼叫账号
    /**
     * Room number received in showConversationGroups; it stays null until that callback and is put
     * into the invitation payload.
     */
    private String teamNumber;//会议号码
    /**
     * userId and phone are read from preferences in initEvents; phone is the local RTM login id
     * checked with action 1.
     */
    private String userId;
    private String phone;

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initSensors();
    }

    /**
     * Being protected, a subclass can override it to supply another presenter; createPresenter
     * returns whatever this builds.
     */
    protected ConversationListPresenter initSensors() {
        return new ConversationListPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void initView() {
        // Both the account and the parcelled call data are required; if either is missing the
        // screen closes.
        callNumber = getIntent().getStringExtra("bindAccount");
        callData = getIntent().getParcelableExtra("data");
        autoUpload = getIntent().getIntExtra("isAutoUpload", 0);//自动上传
        if (TextUtils.isEmpty(callNumber) || callData == null) {
            finish();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title-bar upload icon opens the same upload screen as the look_upload view, with the
        // same three extras.
        titleBar.setRightImg(R.mipmap.icon_title_upload);
        adapter = new ConversationListAdapter(null, this, callData, callNumber);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        dataRv.setLayoutManager(manager);
        dataRv.setAdapter(adapter);
        titleBar.getRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", callData.getpId());
                bundle.putString("dirName", callData.getDirName());
                bundle.putInt("isAutoUpload", autoUpload);
                startActivity2(AutoUploadConversationActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initEvents() {
        userId = PreferenceHelper.getInstance().getString("user_id");
        phone = PreferenceHelper.getInstance().getString("phone");
        // Action 1 checks whether the local phone id is online in RTM and logs in with it when it
        // is not, so that the later invitation can go out.
        showCountdown(1);
        ((ConversationListPresenter) presenter).loadThemes(callData.getpId(), 1, userId,3,callData.getDirName());
        // Only with auto upload on does the floating hint show the count of pending records stored
        // locally for this project and user. For example, 3 records put "3" into the hint, which
        // fades out after 350 ms over 3 s; with none the hint is hidden at once.
        if (autoUpload == 1) {//自动上传
            //显示剩余数量
            List<?> list = AudioDbHelper.getInstance().getUploadRecords(callData.getpId(), userId);
            if (list == null || list.isEmpty()) {
                floatCon.setVisibility(View.GONE);
            } else {
                showLoading2();
                uploadHintTv.setText(getString(R.string.upload_number_hint, "" + list.size()));
            }
            //开启服务
            if (!ServiceUtils.isServiceRunning(this, "com.galbetia.service.AutoUploadConversationService")) {
                // The service starts only when it is not already running and is given the folder
                // name and project id; onResume repeats this same check.
                Bundle bundle = new Bundle();
                bundle.putString("fileDir", callData.getDirName());
                bundle.putString("pId", callData.getpId());
                ServiceUtils.startServiceWithExtras(AutoUploadConversationService.class, bundle);
            }
        } else {
            floatCon.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    @OnClick({R.id.add_con, R.id.finish_record_btn, R.id.look_upload})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.add_con://添加会议记录
                onConfirmed();
                break;
            // Finishing is refused while the service's static uploading flag is set; otherwise the
            // presenter runs checkCode for this user and project.
            case R.id.finish_record_btn://本次录制结束
                //判断是否在传
                if(AutoUploadConversationService.uploading){
                    showToast("音频上传中");
                } else {
                    ((ConversationListPresenter) presenter).checkCode(userId, callData.getpId());
                }
                break;
            case R.id.look_upload://查看音频上传情况
                Bundle bundle = new Bundle();
                bundle.putString("dirName", callData.getDirName());
                bundle.putString("pId", callData.getpId());
                bundle.putInt("isAutoUpload", autoUpload);
                startActivity2(AutoUploadConversationActivity.class, bundle);
                break;
        }
    }

    /**
     * 事件
     *
     * @param busBean
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean busBean) {
        // Null events are ignored; events 30 and 33 both reload the project's data through the
        // presenter, and all other events do nothing.
        if (busBean == null) {
            return;
        }
        switch (busBean.getEvent()) {
            case 30:
            case 33:
                ((ConversationListPresenter) presenter).loadThemes(callData.getpId(), 1, userId,2,callData.getDirName());
                break;
            default:
                break;
        }
    }

    @Override
    public void showThemes(List<ConversationThemeResult.ThemeBean> data) {//显示主题列表
        // The dialog gets the adapter's current items together with the themes. A selection copies
        // the theme name, id and min/max times into callData, which is later parcelled to the call
        // screen, then showCountdown(2) checks that the peer is online before going on.
        themeDialog = new RecordConversationAddThemeDialog(adapter.getData(), this, true,
                new RecordConversationAddThemeDialog.ConversationThemeSelectListener() {
                    @Override
                    public void onThemeSelected(ConversationThemeResult.ThemeBean themeBean) {//主题选中
                        themeDialog.dismiss();
                        selectedTheme = themeBean;
                        themeDialog.dismiss();
                        if (callData != null) {
                            callData.setTheme(selectedTheme.getTheme());
                            callData.setThemeID(selectedTheme.getId());
                            callData.setMinTime(selectedTheme.getMin_time());
                            callData.setMaxTime(selectedTheme.getMax_time());
                        }
                        showCountdown(2);//判断对方是否准备完毕
                    }
                });
        themeDialog.setLabel("选择主题");
        themeDialog.setThemes(data);
        themeDialog.show();
    }

    @Override
    public void onAlertType(String type) {

    }

    @Override
    public void showConversationGroups(ArrayList<MultiItemEntity> entities, Integer allTime, String teamRoomNumber, Integer remainTime) {//显示会话数据列表
        adapter.setNewData(entities);
        this.teamNumber = teamRoomNumber;
        titleBar.setTitleText(teamRoomNumber + "");
        adapter.setGroupNumber(teamRoomNumber + "");
        callData.setTeamNumber(teamRoomNumber + "");
        // When no time remains the finish button is hidden; nothing in this method shows it again
        // once it is hidden.
        if(remainTime<=0){//没有剩余时长时隐藏结束按钮
            finishRecordBtn.setVisibility(View.GONE);
        }
        //录制时长
        int allLength = 0;
        // Only item type 0, the group entries, add their recorded minutes, while child rows are
        // skipped. For example, groups with 5 and 7 give 12, which is formatted next to allTime
        // and remainTime.
        for (MultiItemEntity entity : entities) {
            if (entity.getItemType() == 0) {
                ConversationListData.GroupEntity conEntity = (ConversationListData.GroupEntity) entity;
                allLength += conEntity.getRecordedMins();
            }
        }
        String detailStr = getString(R.string.conversation_time_msg, CodeCountDownTimer.formatMinutesSeconds(allLength),
                CodeCountDownTimer.formatMinutesSeconds(allTime), CodeCountDownTimer.formatMinutesSeconds(remainTime));
        recordTimeHintTv.setText(detailStr + "");
    }

    @Override
    public void onRtcError() {
        // An RTC error from the presenter closes the screen.
        finish();
    }

    @Override
    public void onUserAddProjectChecked(CheckUserAddProjectResult data) {//判断对方是否加入会议
        // The invitation is sent only when both the caller and receiver info carry non-empty audio
        // info lists; otherwise nothing happens and the user sees no message.
        if (data != null && data.getCall_info() != null && data.getReceive_info() != null &&
                data.getCall_info().getAudio_info() != null &&
                data.getReceive_info().getAudio_info() != null &&
                !data.getCall_info().getAudio_info().isEmpty() &&
                !data.getReceive_info().getAudio_info().isEmpty()) {
            sendCallInvitation(callNumber, data);
        }
    }

    /**
     * 向对方发送呼叫请求
     */
    private void sendCallInvitation(String callNumber, CheckUserAddProjectResult data) {
        // The payload is the presenter's call data built from teamNumber, the peer account, the
        // check result, callData and selectedTheme, serialized to JSON. It is registered with the
        // invitation manager before it is sent, and a send failure is only logged.
        LocalInvitation localInvitation = getRtmCallManager().createLocalInvitation(callNumber);
        localInvitation.setContent(GsonUtils.toJson(((ConversationListPresenter) presenter).buildCallData(teamNumber, callNumber, data, callData, selectedTheme)));
        getInvitationManager().setLocalInvitation(localInvitation);
        getRtmCallManager().sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                handlerReceivedSuccess(data);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("发送呼叫失败" + errorInfo.toString());
            }
        });
    }

    /**
     * 处理接通回调
     */
    private void handlerReceivedSuccess(CheckUserAddProjectResult data) {
        // The call screen receives the call data, the raw check result as JSON, role 1, fromList
        // 1, the auto-upload flag and the peer account.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", callData);
        bundle.putString("conMsg", GsonUtils.toJson(data));
        bundle.putInt("role", 1);
        bundle.putInt("fromList", 1);
        bundle.putInt("isAutoUpload", autoUpload);
        bundle.putString("callNumber", callNumber);
        startActivity2(ConversationAppActivity.class, bundle);
    }

    /**
     * Action 1 queries the local phone id and any other action queries the peer account, each time
     * in a one-element set. A null or false status means offline: action 1 then logs in, while
     * action 2 shows a "peer not online" toast. An online peer with action 2 leads to
     * checkUserAddProject with the selected theme's id. A failed query logs in with phone whatever
     * the action.
     */
    private void showCountdown(int action) {
        Set<String> peerIDList = new HashSet<>();
        if (action == 1) {
            peerIDList.add(phone);
        } else {
            peerIDList.add(callNumber);
        }
        showLoading();
        getRtmClient().queryPeersOnlineStatus(peerIDList, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> statusMap) {
                hideLoading();
                Boolean status;
                if (action == 1) {
                    status = statusMap.get(phone);
                } else {
                    status = statusMap.get(callNumber);
                }
                // A status absent from the map counts the same as offline.
                if (status == null || !status) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (action == 1) {//登录
                                getRtmClient().login(null, phone, new ResultCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        LogUtils.logError("rrrrrrrr登录成功");
                                    }

                                    @Override
                                    public void onFailure(ErrorInfo errorInfo) {
                                        //Ignoring login error
                                        LogUtils.logError("rrrrrrrr登录失败" + errorInfo.toString());
                                    }
                                });
                            } else {
                                showToast(getString(R.string.peer_not_online));
                            }
                        }
                    });
                } else {
                    // This path needs selectedTheme to be set, which the theme-selection callback
                    // does before it calls showCountdown(2).
                    if (action == 2) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ConversationListPresenter) presenter).checkUserAddProject(callData, userId, callNumber, selectedTheme.getId());
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {//无法获取对方的在线状态
                // When the online status cannot be read, the loading indicator is dropped and a
                // login with the local phone id is tried; a login error is only logged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        getRtmClient().login(null, phone, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                LogUtils.logError("rrrrrrrr登录成功");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                //Ignoring login error
                                LogUtils.logError("rrrrrrrr登录失败" + errorInfo.toString());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 添加事件
     */
    private void onConfirmed() {
        // When all three permissions are held, the themes load at once with 2 as the second
        // argument, where initEvents passes 1. Otherwise request code 101 is asked for, and
        // onPermissionGranted performs the same load.
        String[] deniedPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};
        boolean notHasPermission = PermissionUtil.hasPermissions(this, deniedPermissions);
        if (notHasPermission) {
            ((ConversationListPresenter) presenter).loadThemes(callData.getpId(), 2, userId,3,callData.getDirName());
        } else {
            PermissionUtil.requestPermissions(this, 101, deniedPermissions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen restarts the upload service if it was stopped, using the same
        // folder and project extras as initEvents.
        if (autoUpload == 1) {//自动上传
            if (!ServiceUtils.isServiceRunning(this, "com.galbetia.service.AutoUploadConversationService")) {
                Bundle bundle = new Bundle();
                bundle.putString("fileDir", callData.getDirName());
                bundle.putString("pId", callData.getpId());
                ServiceUtils.startServiceWithExtras(AutoUploadConversationService.class, bundle);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        ((ConversationListPresenter) presenter).loadThemes(callData.getpId(), 2, userId,3,callData.getDirName());
    }

    /**
     * A refusal does nothing, so the add action simply has no effect.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to PermissionUtil with this activity as the callback, which is how
        // onPermissionGranted and onPermissionDenied are reached.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        // The upload service is stopped whenever the screen is destroyed, even when auto upload
        // was off.
        ServiceUtils.stopService2(AutoUploadConversationService.class);
        super.onDestroy();
    }

    /**
     * 提示自动上传，动画效果
     */
    private void showLoading2() {
        // After a 350 ms delay the hint fades from opaque to transparent over 3000 ms. At the end
        // it is set GONE, so it stays hidden instead of drawing again at full opacity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);//透明度动画效果，从可见到不可见
                alphaAnimation.setDuration(3000);//动画时长
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        floatCon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                floatCon.startAnimation(alphaAnimation);
            }
        }, 350);
    }
}
