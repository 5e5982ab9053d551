/*
 * Shows one project's task package and moves the user from signing the agreement to recording or
 * uploading. Each ApiService call carries a request code, and its reply comes back to
 * onHandleMessage as the Message's what value, so every flow is a chain of request and reply
 * steps. bindTaskDetails turns a details reply into screen state: the agreement bar, the counters,
 * the instruction WebView, and the sign button through updateTaskState. The sign button then runs
 * startTaskAction, handlePackageInfo, the add request and jumpToRecord in that order. Package
 * progress is kept under fileKey, in MMKV for type 21 and in the AudioDbHelper table for type 32.
 * For type 32 multi-person projects, an in-page form first collects up to four collector records.
 */
package com.galbetia.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.magic.common.util.KeyboardUtils;
import com.magic.common.util.ObjectCache;
import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.magic.common.util.TextStyleUtils;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.bindgroup.BindGroupActivity;
import com.galbetia.activity.conversationlist.ConversationListActivity;
import com.galbetia.activity.login.LoginAgreeActivity;
import com.galbetia.activity.projectdetail.ProjectDetailNewActivity;
import com.galbetia.activity.record.RecordingActivity;
import com.galbetia.activity.recordlong.RecordLongActivity;
import com.galbetia.activity.unqualified.UnqualifiedActivity;
import com.galbetia.activity.upload.UploadAudioActivity;
import com.galbetia.activity.uploadlong.UploadLongAudioActivity;
import com.galbetia.adapter.InputTabAdapter;
import com.galbetia.base.BaseActivity;
import com.galbetia.bean.AgreementBean;
import com.galbetia.bean.CodeBean;
import com.galbetia.bean.DynamicBean;
import com.galbetia.bean.PackageBean;
import com.galbetia.bean.TaskDetailsBean;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.CollectUserInfoBean;
import com.galbetia.bean.newbean.InputCollectUsersBean;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.dao.AudioInfo;
import com.galbetia.dialog.EnterInputCollectInfoDialog;
import com.galbetia.dialog.TaskDoingOprateDialog;
import com.galbetia.okhttps.ApiService;
import com.galbetia.okhttps.FailureCallback;
import com.galbetia.utils.DialogButtonListener;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.CityPickerUtils;
import com.galbetia.utils.DeviceUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.NumberUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PhotoUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StatusBarUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.TextDialog;
import com.galbetia.utils.TextDialogFragment;
import com.galbetia.utils.ToastUtils;
import com.galbetia.utils.UploadManager;
import com.galbetia.utils.AudioDbHelper;
import com.galbetia.widget.util.ClickThrottle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//任务包详情界面
public class TaskDoingActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, BaseQuickAdapter.OnItemClickListener, PermissionUtil.PermissionCallback, FailureCallback, com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    //标题
    private TextView titleText;
    //任务数量
    private TextView taskNumTv;
    //左icon图片
    private ImageView itemSoundImage;
    //组类型
    private TextView groupTypeTv;
    //协议标题
    private TextView longAgreement2Tv;
    //协议布局
    private LinearLayout longAgreementLayout;
    //协议布局的点击事件区域
    private LinearLayout agreementClickLayout;

    //组类型布局
    private ConstraintLayout groupTypeLayout;
    /**
     * Title-bar area on the right. For type 32, loadData shows it with its own click listener that
     * starts an upload fetch; for type 21, bindTaskDetails shows or hides it from the
     * is_auto_upload flag.
     */
    private RelativeLayout titleRightLayout;
    //底部布局
    private RelativeLayout taskBottomLayout;
    //长录音时钟icon
    private ImageView titleRightImage;
    //项目名称
    private TextView projectNameTv;
    //需求数量
    private TextView taskNeedTv;
    //已参与的数量
    private TextView taskJoinTv;
    //任务按钮
    private StateButton taskSignBtn;
    //提示文案
    private TextView groupNoHintTv, personIdHintTv, usernameHintTv, userSexHintTv, userPlaceHintTv, userAgeHintTv;
    //协议的图片
    private ImageView agreeCheckBox;
    //协议提示文案
    private TextView agreeHintTv;
    //加载协议的超链接
    private TextView longAgreementLinkTv;
    //刷新Layout
    private SmartRefreshLayout refreshLayout;
    //webView
    private WebView detailsWebView;
    //网页加载进度条
    private ProgressBar webProgressBar;
    //操作按钮
    private Button taskOperateBtn;
    /**
     * A new Dialog is assigned on every showLoading call, so the dismiss calls in the reply
     * branches only reach the most recently created one.
     */
    private Dialog loadingDialog;
    //语言设置
    private Locale locale;
    //默认简体中文
    private String languageTagDefault = "zh-cn";
    //签名图片地址
    private String signImagePath;
    //协议同意状态
    private boolean isAgreed = false;
    //项目信息bean
    private ProjectItemResult projectItem;
    //候选项目bean
    private DynamicBean.Recommend recommend;
    //任务详情bean
    private TaskDetailsBean taskDetails;
    //项目id和任务ID
    private String projectId, packageId;
    //用户ID和任务包缓存key
    private String userId, fileKey;
    //采集类型,项目类型
    private String taskMode, taskType;
    //是否为组配置
    private String isGroup;
    //是否为上传操作
    private boolean isUpload = false;
    //推荐项目json
    private String recommendJson;
    //任务状态是否为可做的状态
    private boolean taskReady = false;
    /**
     * Reset to false on every details bind, then set again only for stats 7 and 8 with a non-empty
     * packageId. It is passed to TaskDoingOprateDialog when the operate button is tapped.
     */
    private boolean hasSampleFile;
    //RxJava订阅管理
    private CompositeDisposable disposables;
    //点击间隔时间
    private static final int TITLE_CLICK_INTERVAL = 3000;
    //上次点击时间
    private long lastTitleClickTime = 0;
    //是否同意
    private boolean hasAgreed = false;
    private long lastRequestTime = 0;
    //标识防止第一次多次发送任务包
    private boolean firstPackageRequest = true;

    /**
     * Request body rebuilt by each bindTaskDetails with the encoded project id, package id and
     * mode. It is reused as-is for the data-time check (8197), and with its package id overwritten
     * for the add request (8195). The packageBean local in handlePackageInfo is a separate parsed
     * reply that hides this field.
     */
    private PackageBean packageBean;

    /**
     * Last merged type 21 package. The 8195 branch uses it to seed the MMKV entry when nothing is
     * stored under fileKey yet.
     */
    private PackageBean.PackageInfo packageInfo;

    /**
     * Raw JSON of the 8195 reply. It is kept so that, when collectors must first be inserted
     * (28674), jumpToRecord can still receive it once that second reply arrives.
     */
    private String taskJson;

    /**
     * Default MMKV instance; its keys are fileKey values and its values are PackageInfo JSON
     * strings.
     */
    private MMKV mmkv;

    private String lastPackageJson;

    /**
     * Stays 16000 until a package reply supplies sample_rate through NumberUtils.parseNumber. It
     * is forwarded to the long-recording and long-upload screens.
     */
    private int sampleRate = 16000;

    public static final long TIME_INTERVAL = 1*1000L;


    /**
     * One label per collector tab, kept at the same length and order as collectUsers so that a tab
     * position indexes both lists. The add button caps it at four.
     */
    private List<String> tabLabels;
    /**
     * Collector records edited through a single shared form. The form only ever holds the record
     * at currentTabIndex, so it must be written back with saveFormToBean before a tab switch, an
     * add or a confirm. The 28675 branch replaces the whole list with the server's list.
     */
    private List<InputCollectUsersBean> collectUsers;
    private InputTabAdapter inputTabAdapter;
    /**
     * Index into both collectUsers and tabLabels of the record shown in the form. The duplicate
     * checks skip this index, so a record never clashes with its own saved values.
     */
    private int currentTabIndex = 0;

    private LinearLayout promptLayout;
    private ImageView promptLight;
    private TextView promptTv;
    private Button promptRefuseBtn;
    private View promptView;
    /**
     * Non-null only while the notice popup exists. showPromptDialog builds it only when it is
     * null, and each dismissal path sets it back to null so a later bind can show it again.
     */
    private PopupWindow promptPopup;
    private Button promptAllowBtn;
    /**
     * Shown in place of the allow button while the 8200 notice request is pending.
     */
    private RelativeLayout promptAllowProgress;
    /**
     * Container of the collector-entry screen. While it is visible, setContentVisibility hides the
     * normal task content.
     */
    private ConstraintLayout inputContentLayout;
    private LinearLayout inputContentLinear;
    private StateButton surePersonButton;

    private RecyclerView inputTabRecycler;
    private StateButton addInputButton;

    /**
     * Fields for one collector. Their text moves to and from an InputCollectUsersBean through
     * saveFormToBean and fillFormFromBean.
     */
    private EditText groupNoEdit,personIdEdit,usernameEdit,userAgeEdit;
    /**
     * A TextView, not an EditText: its text is set by the city picker that opens when it is
     * tapped.
     */
    private TextView userPlaceEdit;
    private String gender;//性别("": 未选,"1":男,"2":女)
    /**
     * Tapping the image already selected clears gender to empty, and tapping the other one
     * switches to it. updateGenderImages redraws both images from gender and the locale.
     */
    private ImageView menImage,womenImage;
    /**
     * Shown only for type 33 when is_show_finish is 1. After confirmation it sends the end-package
     * request (8963), and a successful reply reloads the details.
     */
    private StateButton finishRecordButton;
    /**
     * Deletes the current collector tab; showCollectUsers hides it in read-only mode.
     */
    private TextView deleteInputTv;



    /**
     * Sets the layout and configures ImmersionBar with keyboardEnable, so the soft keyboard
     * adjusts the layout while the collector form is being filled in.
     */
    @Override
    protected void initData() {
        setContentView(R.layout.activity_taskdoing);
        ImmersionBar.with(this).titleBar(R.id.top_view).statusBarDarkFont(true).keyboardEnable(true).init();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    //初始化数据
    @Override
    protected void initListeners() {
        // The cache and the disposable set are created here because handlePackageInfo and
        // submitSignature use them when replies arrive.
        mmkv = MMKV.defaultMMKV();

        disposables = new CompositeDisposable();

        userId = PreferenceHelper.getInstance().getString("user_id");
        // The intent's ProjectItemResult is copied into a DynamicBean.Recommend, so later code
        // reads project fields from one object. Without the extra, recommend stays empty: taskType
        // and isGroup fall back to "" so that equals calls on them cannot throw, while projectId
        // stays null.
        projectItem = getIntent().getParcelableExtra("item");
        recommend = new DynamicBean.Recommend();

        if (projectItem != null) {
            recommend.setId(projectItem.getId());
            recommend.setProject_name(projectItem.getProject_name());
            recommend.setIs_group(projectItem.getIs_group());
            recommend.setIs_token(projectItem.getIs_token());
            recommend.setTask_price(projectItem.getTask_price());
            recommend.setType(projectItem.getType());

            recommend.setSurplus_number(projectItem.getSurplus_number());//剩余任务次数
            recommend.setParticipate_number(projectItem.getParticipate_number());//已采集次数
        }
        recommendJson = GsonUtils.toJson(recommend);
        taskType = recommend.getType();
        //任务类型
        if (taskType == null) {
            taskType = "";
        }
        //项目id
        projectId = recommend.getId();


        isGroup = recommend.getIs_group();
        if (isGroup == null) {
            isGroup = "";
        }
        // Stores the device id so that startTaskAction and the empty-package retry can send it,
        // encoded, as phone_sn.
        PreferenceUtils.saveImei(this, DeviceUtils.getDeviceId(this));
    }

    //渲染类
    @Override
    protected void initParams() {
        // Looks up every view and attaches the listeners. loadData sets texts on these views and
        // replies update them, so all lookups here must already be done by then.
        taskNumTv = (TextView) findViewById(R.id.task_num_tv);
        //组类型布局
        groupTypeLayout = (ConstraintLayout) findViewById(R.id.group_type_con);
        //标题
        titleText = (TextView) findViewById(R.id.title_text);

        //标题右侧按钮
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_right);
        //标题右侧icon
        titleRightImage = (ImageView) findViewById(R.id.title_imgRight);
        //底部布局
        taskBottomLayout = (RelativeLayout) findViewById(R.id.task_rrbottom);

        //项目类型icon
        itemSoundImage = (ImageView) findViewById(R.id.item_imgsound);
        //项目类型
        groupTypeTv = (TextView) findViewById(R.id.group_type_tv);
        //项目名称
        projectNameTv = (TextView) findViewById(R.id.ithome_text);
        //需求数量
        taskNeedTv = (TextView) findViewById(R.id.task_tvneed);
        //已经参与的人数
        taskJoinTv = (TextView) findViewById(R.id.task_tvjoin);
        //任务按钮
        taskSignBtn = (StateButton) findViewById(R.id.task_btnsign);
        //详情WebView
        detailsWebView = (WebView) findViewById(R.id.wb_details);
        //进度条
        webProgressBar = (ProgressBar) findViewById(R.id.web_pg);
        //操作按钮
        taskOperateBtn = (Button) findViewById(R.id.task_oprate);
        //协议的文案
        longAgreement2Tv = (TextView) findViewById(R.id.long_Agreement2);
        //布局
        longAgreementLayout = (LinearLayout) findViewById(R.id.magic_Long_Agreement);
        //布局的可点击区域
        agreementClickLayout = (LinearLayout) findViewById(R.id.agreement_click);
        //协议的点击区图片
        agreeCheckBox = (ImageView) findViewById(R.id.myCheckBox);
        //RefreshLayout
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        //协议点击区文案
        agreeHintTv = (TextView) findViewById(R.id.agree_hint_tv);
        //协议超链接文案
        longAgreementLinkTv = (TextView) findViewById(R.id.long_Agreement2);
        //结束录音按钮
        finishRecordButton = (StateButton) findViewById(R.id.finish_record_btn);

        //下拉刷新
        refreshLayout.setOnRefreshListener(this);
        //关闭加载更多的功能
        refreshLayout.setEnableLoadMore(false);
        //协议提示点击事件
        agreeHintTv.setOnClickListener(this);
        //协议的点击事件
        agreementClickLayout.setOnClickListener(this);
        //协议的点击事件
        agreeCheckBox.setOnClickListener(this);
        //结束录制
        finishRecordButton.setOnClickListener(this);

        
        //采集人编号
        personIdEdit = (EditText)findViewById(R.id.input_personid_edit);
        //采集人姓名
        usernameEdit = (EditText)findViewById(R.id.input_username_edit);

        inputContentLayout = (ConstraintLayout)findViewById(R.id.input_content_con);

        //采集人年龄
        userAgeEdit = (EditText)findViewById(R.id.input_userage_edit);
        //采集人性别_男
        menImage = (ImageView)findViewById(R.id.men_img);
        //采集人性别_女
        womenImage = (ImageView)findViewById(R.id.women_img);
        //群编号
        groupNoEdit = (EditText)findViewById(R.id.input_no_edit);
        //采集人籍贯
        userPlaceEdit = (TextView)findViewById(R.id.input_userplace_edit);


        inputTabRecycler = (RecyclerView)findViewById(R.id.input_tab_rv);

        addInputButton = (StateButton)findViewById(R.id.add_input_sbtn);

        surePersonButton = (StateButton)findViewById(R.id.sure_person_sbtn);

        deleteInputTv = (TextView)findViewById(R.id.delete_input_tv);

        inputTabAdapter = new InputTabAdapter();

        inputTabRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        inputContentLinear = (LinearLayout)findViewById(R.id.input_content_lin);

        inputTabRecycler.setAdapter(inputTabAdapter);

        inputTabAdapter.setOnItemClickListener(this);

        menImage.setOnClickListener(this);
        womenImage.setOnClickListener(this);
        deleteInputTv.setOnClickListener(this);
        surePersonButton.setOnClickListener(this);
        userPlaceEdit.setOnClickListener(this);
        tabLabels = new ArrayList<>();

        addInputButton.setOnClickListener(this);

        collectUsers = new ArrayList<>();

        // When either field loses focus, onFocusChange runs the matching duplicate check, which
        // clears the field on a clash.
        groupNoEdit.setOnFocusChangeListener(this);
        personIdEdit.setOnFocusChangeListener(this);

        groupNoHintTv = (TextView)findViewById(R.id.groupno_hint_tv);
        personIdHintTv = (TextView)findViewById(R.id.personid_hint_tv);
        usernameHintTv = (TextView)findViewById(R.id.username_hint_tv);
        userSexHintTv = (TextView)findViewById(R.id.usersex_hint_tv);
        userPlaceHintTv = (TextView)findViewById(R.id.userplace_hint_tv);
        userAgeHintTv = (TextView)findViewById(R.id.userage_hint_tv);
    }

    //逻辑类
    @Override
    protected void loadData() {
        // The stored locale is applied before any getString call so the texts come out in the
        // chosen language. Only a locale whose string is exactly "en" switches the WebView
        // language tag to en-us; every other locale keeps zh-cn.
        locale = PreferenceUtils.getLanguage(this);
        StatusBarUtils.applyLocale(this,locale);
        addInputButton.setText(getString(R.string.add_user));
        groupNoHintTv.setText(getString(R.string.group_number));
        personIdHintTv.setText(getString(R.string.collector_id));
        usernameHintTv.setText(getString(R.string.co_name));
        userSexHintTv.setText(getString(R.string.co_gender));
        userPlaceHintTv.setText(getString(R.string.co_place));
        userAgeHintTv.setText(getString(R.string.co_age));
        deleteInputTv.setText(getString(R.string.delete_co));
        surePersonButton.setText(getString(R.string.sure));

        agreeHintTv.setText(getString(R.string.long_Agreement));
        longAgreementLinkTv.setText(getString(R.string.long_Agreement2));

        if (locale != null && TextUtils.equals("en", locale.toString())) {
            languageTagDefault = "en-us";
        }

        titleText.setText(getText(R.string.progress_title));
        // The remaining count comes from the intent extra, not from the details reply, so
        // refreshing does not change it.
        taskNumTv.setText(recommend.getSurplus_number() + getText(R.string.item_task));

        projectNameTv.setText(recommend.getProject_name());
        //项目类型icon
        if (taskType.equals("11")) {
            itemSoundImage.setImageResource(R.drawable.item_voice);

        } else if (taskType.equals("32")) {
            itemSoundImage.setImageResource(R.mipmap.icon_long);
            titleRightLayout.setVisibility(View.VISIBLE);
            //设置长录音icon
            titleRightImage.setVisibility(View.VISIBLE);
            //长录音点击事件
            titleRightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // updateTaskState sets the button text to Long_over only for stat 11 on type
                    // 32. The text itself therefore serves as the finished flag that refuses
                    // further uploads.
                    if (!getString(R.string.Long_over).equals(taskSignBtn.getText())) {
                    isUpload = true;
                    startTaskAction();
                    } else {
                        ToastUtils.showToast(TaskDoingActivity.this, getString(R.string.task_is_over));
                    }
                }
            });

        } else if (taskType.equals("13")) {
            itemSoundImage.setImageResource(R.drawable.item_imgtag);
        } else if (taskType.equals("21")) {
            itemSoundImage.setImageResource(R.mipmap.icon_short);
            taskBottomLayout.setVisibility(View.VISIBLE);
        } else if (taskType.equals("22")) {
            itemSoundImage.setImageResource(R.drawable.item_img);
        } else if (taskType.equals("31")) {
            itemSoundImage.setImageResource(R.drawable.item_text);
        }else if (taskType.equals("33")) {
            itemSoundImage.setImageResource(R.mipmap.icon_record_conversation);
        }

        boolean isLock;
        // Only is_token "2" locks the project; null or any other value leaves it unlocked.
        if (recommend.getIs_token() == null || !recommend.getIs_token().equals("2")) {
            isLock = false;
        } else {
            isLock = true;
        }
        //项目类型,1为团体任务,2为个人任务
        if (isGroup.equals("1")) {
            groupTypeTv.setText(getText(R.string.item_team));
            taskSignBtn.setText(getText(R.string.task_team));
        } else if (isGroup.equals("2") && !isLock) {
            groupTypeTv.setText(getText(R.string.item_personal));
            taskSignBtn.setOnClickListener(this);
        } else if (isGroup.equals("2") && isLock) {
            groupTypeTv.setText(getText(R.string.item_personal));
            taskSignBtn.setOnClickListener(this);
            // Locked personal projects also get a lock drawable and a red border and text colour;
            // the label text is the same as for unlocked ones.
            TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, 1);
            groupTypeLayout.setBackgroundResource(R.drawable.bg_border_red);
            groupTypeTv.setTextColor(Color.parseColor("#E43451"));
        }

        // The listener is attached whatever the group type, so the button always routes to
        // onClick. It stays disabled until updateTaskState enables it for a doable stat.
        taskSignBtn.setOnClickListener(this);
        taskSignBtn.setEnabled(false);
        taskOperateBtn.setOnClickListener(this);
        longAgreement2Tv.setOnClickListener(this);


        //配置WebView
        WebSettings webSettings = detailsWebView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许访问文件数据
        webSettings.setAllowFileAccess(false);



        // First details request. Its reply comes back to onHandleMessage as 8193, the same code
        // that pull-to-refresh, onRestart and a successful end-package reply send.
        PackageBean bean = new PackageBean();
        bean.setUser_id(userId);
        bean.setP_id(ParamUtils.encodeParam(projectId));
        ApiService.getProjectInfo(8193, this, bean);
        LogUtils.logInfo("P_id:" + projectId);
    }

    /**
     * True only when the query returns a non-null, non-empty list. packageId is passed unchanged,
     * even before any reply has set it.
     */
    private boolean hasAudioRecords() {
        List<AudioInfo> records = AudioDbHelper.getInstance().queryAudioRecords(userId, projectId, packageId);
        return records != null && !records.isEmpty();
    }

    @Override
    public void onClick(View v) {
        // ClickThrottle is asked before dispatch, so any click it reports as a rapid repeat is
        // ignored for every view handled here.
        if (ClickThrottle.isRapidRepeat()) {
            return;
        }

        switch (v.getId()) {
            case R.id.agree_hint_tv:
            case R.id.agreement_click://点击区域
            case R.id.myCheckBox://点击区域
                // All three agreement views go through the storage-permission check first. The
                // signature screen is opened only once that permission is held or granted.
                checkStoragePermission();
                break;
            case R.id.long_Agreement2://协议超链接
                // Agreement 4 is requested for an English locale and 3 for any other. The
                // agreement URL comes back in the 28673 branch, which opens it in NewsWebActivity.
                if (locale != null && TextUtils.equals("en", locale.toString())) {
                    ApiService.getAgreement(28673, this, 4);
                } else {
                    ApiService.getAgreement(28673, this, 3);
                }
                break;
            case R.id.task_oprate://操作按钮
                TaskDoingOprateDialog doingOprateDialog = new TaskDoingOprateDialog(TaskDoingActivity.this, hasSampleFile, new TaskDoingOprateDialog.OperationListener() {
                    @Override
                    public void onLookDetail() {
                        Intent intent1 = new Intent(TaskDoingActivity.this, ProjectDetailNewActivity.class);
                        intent1.putExtra("item", projectItem);
                        intent1.putExtra("isLookDetail", true);
                        startActivity(intent1);
                    }

                    @Override
                    public void onClearCache() {
                        clearCache();
                    }

                    @Override
                    public void onUploadLog() {
                        Intent uploadIntent = new Intent(TaskDoingActivity.this, LoginAgreeActivity.class);
                        uploadIntent.putExtra("type", "upload");
                        uploadIntent.putExtra("packageId", packageId);
                        startActivity(uploadIntent);
                    }
                });
                // Type 33 tasks get the operate dialog without the clear-cache option.
                if ("33".equals(taskType)){
                    doingOprateDialog.setClearCacheVisible(false);
                }
                doingOprateDialog.show();
                break;
            case R.id.add_input_sbtn://添加人员按钮
                KeyboardUtils.hideKeyboard(this);
                // The first tap, with no tabs yet, reveals the form and empties it. A duplicate
                // group number or collector id in the current form cancels the add. Otherwise the
                // visible form is saved into its record, then a blank record and label are
                // appended. currentTabIndex does not move, so the form keeps showing the previous
                // record until the new tab is tapped. Example: with no tabs, the first tap adds
                // record 0, and the form edits it. At four tabs nothing is appended.
                if (tabLabels.size() == 0){
                    inputContentLinear.setVisibility(View.VISIBLE);
                    surePersonButton.setVisibility(View.VISIBLE);
                    clearInputForm();
                }
                if (checkGroupNoRepeat() || checkUserIdRepeat()){
                    break;
                }
                if (tabLabels.size() < 4){
                    if (collectUsers.size() > 0){
                        saveFormToBean(collectUsers.get(currentTabIndex));
                    }
                    collectUsers.add(collectUsers.size(),new InputCollectUsersBean());
                    tabLabels.add("人员");
                }
                refreshAddButton();

                break;
            case R.id.men_img://男性
                KeyboardUtils.hideKeyboard(this);
                // Tapping man while gender is "1" clears it; tapping it from "" or "2" selects
                // "1".
                if (TextUtils.equals("1",gender)){
                    gender = "";
                }else {
                    gender = "1";
                }

                updateGenderImages();
                break;
            case R.id.women_img://女性
                KeyboardUtils.hideKeyboard(this);
                if (TextUtils.equals("2",gender)){
                    gender = "";
                }else {
                    gender = "2";
                }
                updateGenderImages();
                break;
            case R.id.delete_input_tv:
                try {
                    // Removes the record and label at currentTabIndex, then always returns to tab
                    // 0 and refills the form from the first remaining record; if none remain, the
                    // form and confirm button are hidden. Example: tabs A, B, C with C current
                    // leaves A, B with A shown. With no tabs, the remove throws
                    // IndexOutOfBoundsException, which the catch block absorbs.
                    collectUsers.remove(currentTabIndex);
                    tabLabels.remove(currentTabIndex);
                    currentTabIndex = 0;
                    inputTabAdapter.setSelectedIndex(currentTabIndex);
                    if (tabLabels.size() >= 4){
                        addInputButton.setEnabled(false);
                        TextStyleUtils.setDrawable(addInputButton,R.mipmap.add_input,3);
                    }else {
                        addInputButton.setEnabled(true);
                        TextStyleUtils.setDrawable(addInputButton,R.mipmap.add_input_white,3);
                    }
                    inputTabAdapter.setNewData(tabLabels);
                    if (collectUsers.isEmpty()){
                        KeyboardUtils.hideKeyboard(this);
                        inputContentLinear.setVisibility(View.GONE);
                        surePersonButton.setVisibility(View.GONE);
                    }else {
                        fillFormFromBean(collectUsers.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.sure_person_sbtn:
                // The visible form is saved first so the completeness check sees the latest edits.
                // Every record must have all six fields non-empty, and the current form must not
                // clash on group number or collector id.
                if (collectUsers.size() > 0){
                    saveFormToBean(collectUsers.get(currentTabIndex));
                }
                if (collectUsers == null || collectUsers.isEmpty()){
                    ToastUtils.showToast(this,"请添加录音人员");
                    break;
                }
                for (InputCollectUsersBean inputCollectUsersBean : collectUsers) {
                    if (TextUtils.isEmpty(inputCollectUsersBean.getGroup_number()) || TextUtils.isEmpty(inputCollectUsersBean.getUser_id())
                            || TextUtils.isEmpty(inputCollectUsersBean.getUser_name()) || TextUtils.isEmpty(inputCollectUsersBean.getGender())
                            || TextUtils.isEmpty(inputCollectUsersBean.getNative_place()) || TextUtils.isEmpty(inputCollectUsersBean.getAge())) {
                        ToastUtils.showToast(this,"请完善录音人员信息");
                        return;
                    }
                }
                if (checkGroupNoRepeat() || checkUserIdRepeat()){
                    break;
                }
                EnterInputCollectInfoDialog enterInputCollectInfoDialog = new EnterInputCollectInfoDialog(this,collectUsers,locale, new EnterInputCollectInfoDialog.EnterInputConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming sets collectUsersConfirmed, so the following bindTaskDetails
                        // leaves the form and shows the task content and button state.
                        collectUsersConfirmed = true;
                        bindTaskDetails();
                    }
                });
                enterInputCollectInfoDialog.show();
                break;
            case R.id.input_userplace_edit:
                KeyboardUtils.hideKeyboard(this);
                // The picker writes the chosen place into userPlaceEdit. bindTaskDetails loaded
                // the city data when the form was first shown.
                CityPickerUtils.showCityPickerSimple(this, userPlaceEdit, false);
                break;
            case R.id.task_btnsign:
                //是否同意了协议
            if (longAgreementLayout.getVisibility() != View.GONE && !isAgreed) {
                ToastUtils.showToast(this, getString(R.string.agree_servic));
            } else {
                if (taskDetails != null && taskDetails.getData() != null) {
                    if (longAgreementLayout.getVisibility() != View.GONE) {
                        //提交签名和协议
                        submitSignature();
                    } else {
                        handleTaskStatus();
                    }
                }
            }
                break;
            case R.id.finish_record_btn:
                TextDialog textDialog = new TextDialog(this, "结束录制后无法再次录制，请谨慎操作", getString(R.string.sure), getString(R.string.cancel));
                textDialog.setButtonListener(new TextDialog.TextButtonListener() {
                    @Override
                    public void onLeftClick(View view) {
                    }

                    @Override
                    public void onRightClick(View view) {
                        // The right button confirms and sends the end-package request; the left
                        // button only closes the dialog.
                        ApiService.endTaskPackage(8963, TaskDoingActivity.this, ParamUtils.encodeParam(projectId), userId);
                    }
                });
                textDialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Empties every field and the gender. It is called only when the first tab is about to be
     * added.
     */
    private void clearInputForm() {
        personIdEdit.setText("");
        groupNoEdit.setText("");
        usernameEdit.setText("");
        userPlaceEdit.setText("");
        userAgeEdit.setText("");
        gender = "";
        updateGenderImages();
    }

    /**
     * Draws both images from gender, using English artwork when the locale string is exactly "en"
     * and Chinese artwork otherwise. Any gender other than "1" or "2", including null from a
     * record, shows both images unselected.
     */
    private void updateGenderImages() {
        if (TextUtils.equals("1", gender)) {
            if (locale != null && TextUtils.equals("en", locale.toString())){
                menImage.setImageResource(R.mipmap.ic_man_se_en);
                womenImage.setImageResource(R.mipmap.ic_women_no_en);
            }else {
                menImage.setImageResource(R.mipmap.ic_man_se_zh);
                womenImage.setImageResource(R.mipmap.ic_woman_no_zh);
            }
        } else if (TextUtils.equals("2", gender)) {
            if(locale != null && TextUtils.equals("en", locale.toString())){
                menImage.setImageResource(R.mipmap.ic_man_no_en);
                womenImage.setImageResource(R.mipmap.ic_woman_se_en);
            }else {
                menImage.setImageResource(R.mipmap.ic_man_no_zh);
                womenImage.setImageResource(R.mipmap.ic_woman_se_zh);
            }
        } else {
            if(locale != null && TextUtils.equals("en", locale.toString())){
                menImage.setImageResource(R.mipmap.ic_man_no_en);
                womenImage.setImageResource(R.mipmap.ic_women_no_en);
            }else {
                menImage.setImageResource(R.mipmap.ic_man_no_zh);
                womenImage.setImageResource(R.mipmap.ic_woman_no_zh);
            }
        }
    }

    /**
     * Needs the signature PNG path returned by SignSegmentActivity. If the path is empty or the
     * file is gone, the loading dialog closes and the user must sign again.
     */
    private void submitSignature() {
        showLoading();
        if (TextUtils.isEmpty(signImagePath) || !new File(signImagePath).exists()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showToast(this, "签名保存失败，请重试");
            return;
        }

        String dirName = taskDetails.getData().getDir_name();
        // Upload key built from the details dir name and the stored user id. Example: dir "abc"
        // and user "42" give sign_img/abc/42.png.
        String keyPath = "sign_img/" + dirName + "/" + PreferenceHelper.getInstance().getString("user_id") + ".png";

        UploadManager.getInstance().uploadShortVoice(disposables, signImagePath, keyPath, new UploadManager.UploadResultListener() {
            @Override
            public void onSuccess2(String sign_img_url) {
                LogUtils.logError("签名地址:" + sign_img_url);
                // The agreement is recorded with the server only after the image upload succeeds.
                // Its reply, 8210, deletes the local image and continues the task.
                ApiService.optionAgree(8210, TaskDoingActivity.this, userId,
                        ParamUtils.encodeParam(projectId), ParamUtils.encodeParam("1"), ParamUtils.encodeParam(dirName));
            }

            @Override
            public void onFailure2(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(TaskDoingActivity.this, message);
            }
        });
    }

    /**
     * Stats "6" and "10" ask for confirmation in a dialog before starting; any other stat starts
     * at once. Starting makes the sign button unclickable until a package reply, a refresh or a
     * restart restores it. taskDetails, its data and its stat must be non-null.
     */
    private void handleTaskStatus() {
        if (taskDetails.getData().getStat().equals("6")) {
            showRetestDialog();
        } else if (taskDetails.getData().getStat().equals("10")) {
            showRecordDialog();
        } else {
            isUpload = false;
            startTaskAction();
            taskSignBtn.setClickable(false);
        }
    }

    private void checkStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtil.hasPermissions(this, permissions)) {
            openSignature();
        } else {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial. In those cases the app-settings page is also opened, yet
            // the runtime request below is still made.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showToast(this, getString(R.string.permssion_hint));
                openAppDetail();
            }
            // A grant comes back through onRequestPermissionsResult to onPermissionGranted with
            // code 300, which opens the signature screen.
            PermissionUtil.requestPermissions(this, 300, permissions);
        }
    }

    /**
     * Works as a toggle. When not agreed, it opens the signature screen for result 100. When
     * already agreed, a tap only unticks the box and sets isAgreed back to false, and the next
     * signing overwrites signImagePath.
     */
    private void openSignature() {
        if (!isAgreed) {
            Intent signIntent = new Intent(this, SignSegmentActivity.class);
            signIntent.putExtra("userId", userId);
            startActivityForResult(signIntent, 100);
        } else {
            agreeCheckBox.setImageResource(R.mipmap.icon_not_agree);
            isAgreed = !isAgreed;
        }
    }



    /**
     * Opens this app's system settings page, identified by its package name.
     */
    private void openAppDetail() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getApplicationContext().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Accepts at most one click per 3 seconds. It starts an upload fetch only when a mode is set
     * and the current stat is "8"; otherwise it shows the no-file message.
     */
    public void titleRight(View view) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTitleClickTime) < TITLE_CLICK_INTERVAL) {
            return;
        }
        lastTitleClickTime = currentTime;
        // 检查是否有任务
        if (TextUtils.isEmpty(taskMode)) {
            return;
        }
        if (taskDetails != null && taskDetails.getData() != null && "8".equals(taskDetails.getData().getStat())) {
            isUpload = true;
            startTaskAction();

        } else {
            ToastUtils.showToast(this, getString(R.string.task_noFile));
        }
    }

    /**
     * Set only by confirming the collector summary dialog. Once true, bindTaskDetails no longer
     * sends type 32 multi-person projects to the entry form while this activity lives.
     */
    private boolean collectUsersConfirmed;
    /**
     * Directory name from whichever came last, the details reply or a package reply. It is passed
     * to the long-recording and long-upload screens.
     */
    private String dirName;

    //回调结果处理类
    @Override
    protected void onHandleMessage(Message msg) {
        // Each case matches the code given to an ApiService call, and the reply JSON is read from
        // the message's "json" extra. The sign-button start flow runs 8194 package, then 8195 add,
        // then an optional 28674 collector insert, then jumpToRecord.
        String json;
        switch (msg.what) {
            case 8193:


                TaskDetailsBean taskDetailsInfo;
                //结束刷新
                refreshLayout.finishRefresh();

                json = msg.getData().getString("json");
                taskDetailsInfo = GsonUtils.parseResponse(json, TaskDetailsBean.class);
                // taskDetails is overwritten even when parsing fails or the code is not 200, which
                // is why later code checks both taskDetails and its data for null.
                this.taskDetails = taskDetailsInfo;

                // Only a 200 reply rebinds the screen; the pull-to-refresh spinner stops in every
                // case.
                if (taskDetailsInfo != null && "200".equals(taskDetailsInfo.getCode())) {

                        dirName = taskDetailsInfo.getData().getDir_name();
                        bindTaskDetails();

                }
                break;
            case 8194:


                json = msg.getData().getString("json");
                // The sign button becomes clickable again as soon as any package reply arrives,
                // whatever its outcome.
                taskSignBtn.setClickable(true);
                handlePackageInfo(json);
                break;
            case 8195:


                // Before recording, the add reply step makes sure a local package record exists.
                // For type 21 this is an MMKV entry under fileKey, seeded from packageInfo if
                // missing. For type 32 it is at least one row in the audio table. A missing record
                // stops the flow with a toast and closes the loading dialog.
                taskJson = msg.getData().getString("json");
                // 根据任务类型检查任务包信息
                if ("21".equals(taskType)) {// 短录音
                    String packageJson = mmkv.decodeString(fileKey);
                    if (TextUtils.isEmpty(packageJson)){
                        if (packageInfo == null){
                            if (loadingDialog != null) loadingDialog.dismiss();
                            ToastUtils.showToast(this,"任务包信息错误");
                            return;
                        }
                        mmkv.encode(fileKey,GsonUtils.toJson(packageInfo));
                    }
                } else if ("32".equals(taskType)){// 长录音
                    List<AudioInfo> audioInfo = AudioDbHelper.getInstance().queryAllAudios(userId, projectId, packageId);
                    if (audioInfo == null || audioInfo.isEmpty()){
                        if (loadingDialog != null) loadingDialog.dismiss();
                        ToastUtils.showToast(this,"任务包信息错误");
                        return;
                    }
                }
                // Multi-person projects whose collectors are new (both flags "1") first send the
                // collector list (28674) and open recording only from that reply. All others open
                // recording at once.
                if (TextUtils.equals("1",taskDetails.getData().getIs_multi_person_dialogue()) && TextUtils.equals("1",taskDetails.getData().getIs_multi_person_dialogue_exist())){
                    ApiService.insertCollectUsers(28674, this, recommend.getId(),packageId,userId,collectUsers);
                }else {
                    jumpToRecord(taskJson);
                }
                break;
            case 8197:


                TaskDetailsBean taskDetailsBean = GsonUtils.parseResponse(msg.getData().getString("json"), TaskDetailsBean.class);
                if (taskDetailsBean == null) {
                    break;
                }
                // A 200 reply to the data-time check opens the short-audio upload screen with
                // fileKey, the key of the cached package. Any other code shows the server message.
                if (taskDetailsBean.getCode().equals("200")) {
                    Intent uploadAudioIntent = new Intent(this, UploadAudioActivity.class);
                    uploadAudioIntent.putExtra("fileName", fileKey);
                    startActivity(uploadAudioIntent);
                } else {
                    ToastUtils.showToast(this, taskDetailsBean.getMsg());
                }


                break;
            case 8200:


                CodeBean data = GsonUtils.parseResponse(msg.getData().getString("json"), CodeBean.class);

                // The popup closes and the window alpha is restored whatever the reply says; only
                // a non-200 code shows a message.
                if (promptPopup != null) {
                    promptPopup.dismiss();
                    PhotoUtils.restoreWindowAlpha(TaskDoingActivity.this);
                    promptPopup = null;
                }
                if (data != null && !data.getCode().equals("200")) {
                    ToastUtils.showToast(this, data.getMsg());
                }
                break;
            case 8210:


                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                CodeBean codeBean1 = GsonUtils.parseResponse(msg.getData().getString("json"), CodeBean.class);
                LogUtils.logInfo("当前的协议状态为：" + msg.getData());

                // The local signature image is deleted as soon as the reply arrives, before the
                // reply is checked, so a failed agreement needs a fresh signature.
                StorageUtils.deleteFile(signImagePath);
                if (codeBean1 == null) {
                    break;
                }

                // Hiding the bar also makes the next sign-button tap skip signing and go straight
                // to handleTaskStatus.
                if (TextUtils.equals("200", codeBean1.getCode())) {
                    longAgreementLayout.setVisibility(View.GONE);
                    handleTaskStatus();
                } else {
                    ToastUtils.showToast(this, codeBean1.getMsg());
                }

                break;
            case 28673:


                AgreementBean agreementBean = GsonUtils.parseResponse(msg.getData().getString("json"), AgreementBean.class);
                // This bean's code is compared as a number, while the other reply beans here
                // compare string codes.
                if (agreementBean != null && agreementBean.getCode()==200) {
                    Intent intent1 = new Intent(this, NewsWebActivity.class);
                    intent1.putExtra("newsUrl", agreementBean.getData().getAgreement_url());
                    startActivity(intent1);
                } else if (agreementBean != null) {
                    ToastUtils.showToast(this, agreementBean.getMsg());
                }


                break;
            case 8963:


                CodeBean codeBean = GsonUtils.parseResponse(msg.getData().getString("json"), CodeBean.class);
                // A successful end-package reply requests the details again, so the sign-button
                // state follows the new stat.
                if (codeBean != null && "200".equals(codeBean.getCode())) {
                    PackageBean bean = new PackageBean();
                    bean.setUser_id(userId);
                    bean.setP_id(ParamUtils.encodeParam(projectId));
                    ApiService.getProjectInfo(8193, this, bean);
                }
                else if (codeBean != null) {
                    ToastUtils.showToast(this,codeBean.getMsg());
                }
                break;
            case 8962:

                // The reply body is not parsed here. The target screen is chosen from the details
                // already held: is_add 1 opens the conversation list, any other value opens group
                // binding. Both get the call data and the auto-upload flag parsed to a number.
                if (taskDetails != null && taskDetails.getData() != null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (taskDetails != null && taskDetails.getData() != null) {
                        TaskDetailsBean.AgoraInfo agoraInfo = taskDetails.getData().getAgora_info();
                        if (agoraInfo != null) {
                            if (agoraInfo.getIs_add() == 1) {//已加群
                                Intent intent = new Intent(this, ConversationListActivity.class);
                                intent.putExtra("data", buildCallData(agoraInfo));
                                intent.putExtra("isAutoUpload", NumberUtils.parseNumber(taskDetails.getData().getIs_auto_upload()));
                                intent.putExtra("bindAccount", agoraInfo.getPhone());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, BindGroupActivity.class);
                                intent.putExtra("data", buildCallData(agoraInfo));
                                intent.putExtra("isAutoUpload", NumberUtils.parseNumber(taskDetails.getData().getIs_auto_upload()));
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;

            case 28674:

                // A non-200 code closes the loading dialog and shows the message. A 200 code
                // continues to recording with the JSON kept from the 8195 reply.
                CodeBean insertResult = GsonUtils.parseResponse(msg.getData().getString("json"), CodeBean.class);
                if (insertResult != null) {
                    if (!"200".equals(insertResult.getCode())) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showToast(this, insertResult.getMsg());
                        break;
                    }
                    if (!TextUtils.isEmpty(taskJson)) {
                        jumpToRecord(taskJson);
                    }
                }
                break;
            case 28675:

                // A non-empty server list replaces collectUsers outright, and the form switches to
                // read-only display. An empty list or a null data field leaves the local records
                // untouched.
                CollectUserInfoBean collectUserInfoBean = GsonUtils.parseResponse(msg.getData().getString("json"), CollectUserInfoBean.class);

                if (collectUserInfoBean != null && "200".equals(collectUserInfoBean.getCode())) {
                    if (collectUserInfoBean.getData() != null && collectUserInfoBean.getData().getCollect_users_info() != null
                        && !collectUserInfoBean.getData().getCollect_users_info().isEmpty()) {
                        collectUsers = collectUserInfoBean.getData().getCollect_users_info();
                        showCollectUsers();
                    }
                }
                else if (collectUserInfoBean != null) {
                    ToastUtils.showToast(this,collectUserInfoBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 32 opens the long recorder with the ids, sample rate, stat, mode and dirName. Every
     * other type, including 21, opens the short recorder with the raw add-reply JSON and the
     * auto-upload flag as the string the server sent. taskDetails and its data must be non-null.
     */
    private void jumpToRecord(String json) {
        taskSignBtn.setClickable(true);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        Intent intent;
        switch (taskType) {
            case "32":
                intent = new Intent(this, RecordLongActivity.class);
                intent.putExtra("fileName", fileKey);
                intent.putExtra("userId", userId);
                intent.putExtra("pId", projectId);
                intent.putExtra("packId", packageId);
                intent.putExtra("sampleRate", sampleRate);
                intent.putExtra("stat", taskDetails.getData().getStat());
                intent.putExtra("type", taskMode);
                intent.putExtra("dirName",dirName);
                startActivity(intent);
                break;
            case "21":
            default:
                intent = new Intent(this, RecordingActivity.class);
                intent.putExtra("fileName", fileKey);
                intent.putExtra("jsonInfo", json);
                intent.putExtra("stat", taskDetails.getData().getStat());
                intent.putExtra("isAutoUpload", taskDetails.getData().getIs_auto_upload());
                startActivity(intent);
        }
    }

    /**
     * Called from the page's JavaScript through the "Move" interface. Such calls arrive on a
     * WebView background thread, so the dialog is built inside runOnUiThread.
     */
    @JavascriptInterface
    public void AndroidDialog() {
        runOnUiThread(() -> {
        Dialog alphaDialog = new Dialog(this);
        alphaDialog.setContentView(R.layout.dialog_text2);

        TextView textView = (TextView) alphaDialog.findViewById(R.id.dialog_text);
        textView.setText(getString(R.string.task_dialog_text));

        alphaDialog.show();
        });
    }

    @JavascriptInterface
    public void DisplayNonconformanceData() {

        // Also called from page JavaScript. The unqualified-data screen opens only when the
        // project id, packageId and dir name are all present. Otherwise the toast is posted to the
        // UI thread and asks for a pull-to-refresh, which reloads the details.
        if (recommend != null && !TextUtils.isEmpty(recommend.getId()) && !TextUtils.isEmpty(packageId)
                && taskDetails != null && taskDetails.getData() != null && !TextUtils.isEmpty(taskDetails.getData().getDir_name())) {
            Intent intent2 = new Intent(this, UnqualifiedActivity.class);
            intent2.putExtra("dir_name", taskDetails.getData().getDir_name());
            intent2.putExtra("p_id",recommend.getId());
            intent2.putExtra("collect_id",packageId);
            startActivity(intent2);
        }else {
            runOnUiThread(() -> ToastUtils.showToast(this,"参数错误，请下拉刷新重试"));
        }

    }

    /**
     * Maps the numeric stat to the sign button's text and enabled state. Doable stats also set
     * taskReady and taskMode: "1" for 5 and 6, "2" for 7, 8, 10, 16 and 17. Neither value is
     * cleared here, so a later stat that does not set them keeps the earlier values. Stats outside
     * 2 to 17 change nothing.
     */
    private void updateTaskState(int stat, String packageId) {
        CharSequence hintText;
        switch (stat) {
            case 2:
                hintText = getText(R.string.task_type2);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                // For type 33, stat 2 also deletes this user's saved conversation records for this
                // task id and the recording directory named by dir_name.
                if ("33".equals(taskType)){
                    AudioDbHelper.getInstance().deleteByUserAndId(userId,taskDetails.getData().getId());//删除录音记录
                    // 删除录音的目录
                    String aaeFilePath = taskDetails.getData().getDir_name();
                    StorageUtils.deleteConversationFile(aaeFilePath);
                }
                break;
            case 3:
                hintText = getText(R.string.task_type3);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 4:
                hintText = getText(R.string.task_type4);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 5:
                hintText = getText(R.string.task_type5);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(true);
                taskReady = true;
                taskMode = "1";
                break;
            case 6:
                hintText = getText(R.string.task_type6);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(true);
                taskReady = true;
                taskMode = "1";

                break;
            case 7:
                hintText = getText(R.string.task_type7);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(true);
                taskReady = true;
                taskMode = "2";
                // hasSampleFile is raised only when a package id is known; bindTaskDetails reset
                // it to false just before this call.
                if (!TextUtils.isEmpty(packageId)) {
                    hasSampleFile = true;
                }
                break;
            case 8:
                hintText = getText(R.string.task_type8);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(true);
                taskReady = true;
                taskMode = "2";
                if (!TextUtils.isEmpty(packageId)) {
                    hasSampleFile = true;
                }
                break;
            case 9:
                hintText = getText(R.string.task_type9);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 10:
                hintText = getText(R.string.task_type10);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(true);
                taskReady = true;
                taskMode = "2";
                break;
            case 11:
                // On type 32, the Long_over text is what the title-right handler in loadData
                // checks before allowing another upload.
                if (taskType.equals("32")) {
                    hintText = getText(R.string.Long_over);

                } else {
                    hintText = getText(R.string.task_type11);
                }
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 12:
                hintText = getText(R.string.task_type12);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 13:
                hintText = getText(R.string.task_type13);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 14:
                hintText = getText(R.string.task_type14);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 15:
                hintText = getText(R.string.task_type15);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                break;
            case 16:
                // Reuses the stat 10 text but leaves the button disabled, while still setting mode
                // "2". Paths that only check taskMode, such as the type 32 title-right click, can
                // therefore still start a fetch.
                hintText = getText(R.string.task_type10);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                taskReady = true;
                taskMode = "2";
                break;
            case 17:
                hintText = getText(R.string.repeat_record);
                taskSignBtn.setText(hintText);
                taskSignBtn.setEnabled(false);
                taskReady = true;
                taskMode = "2";
                break;
            default:
                break;
        }
    }


    /**
     * 任务不合格弹框
     */
    private void showRetestDialog() {
        // The right button starts the task again with isUpload false; the left button only closes
        // the dialog.
        TextDialog textDialog = new TextDialog(this, getString(R.string.task_retest), getString(R.string.task_tvRetest), getString(R.string.cancel));
        textDialog.setButtonListener(new TextDialog.TextButtonListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                isUpload = false;
                startTaskAction();
            }
        });
        //点击事件
        textDialog.show();
    }

    /**
     * 任务视频样例弹框
     */
    private void showRecordDialog() {
        // Same confirm-then-start pattern as showRetestDialog, with different texts.
        TextDialog textDialog = new TextDialog(this, getString(R.string.task_record), getString(R.string.task_tvRecord), getString(R.string.cancel));
        textDialog.setButtonListener(new TextDialog.TextButtonListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                isUpload = false;
                startTaskAction();
            }
        });
        //点击事件
        textDialog.show();
    }


    /**
     * Builds the full-screen notice popup only when none exists, so repeated binds do not stack
     * it. The back key is swallowed, so the user must refuse or allow. Refusing fades out, waits
     * 500 ms, then closes this screen. Allowing shows a progress view and sends the notice request
     * (8200), whose reply closes the popup. Tapping the text opens the agreement the same way the
     * link does.
     */
    private void showPromptDialog() {
        if (promptPopup == null) {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            promptView = inflater.inflate(R.layout.dialog_record_prompting, null);
            promptLight = (ImageView) promptView.findViewById(R.id.prompting_light);
            promptLayout = (LinearLayout) promptView.findViewById(R.id.prompting_ll);
            promptTv = (TextView) promptView.findViewById(R.id.prompting_tv);
            promptRefuseBtn = (Button) promptView.findViewById(R.id.prompting_refuse);
            promptAllowBtn = (Button) promptView.findViewById(R.id.prompting_allow);
            promptAllowProgress = (RelativeLayout) promptView.findViewById(R.id.prompting_allow_progress);
            promptPopup = new PopupWindow(promptView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();

            // Dims the whole activity window. Each dismissal path calls
            // PhotoUtils.restoreWindowAlpha to undo this.
            lp.alpha = 0.2f;//设置窗口透明度
            this.getWindow().setAttributes(lp);
            promptPopup.setBackgroundDrawable(new BitmapDrawable());
            promptView.setFocusable(true);
            promptPopup.setFocusable(false);

            promptPopup.setOutsideTouchable(false);
            //背景变暗
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            //为弹出框ContentLayout加载布局动效
            Animation bubble = AnimationUtils.loadAnimation(this, R.anim.from_top_in);
            promptLight.startAnimation(bubble);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pickerview_slide_in_bottom);
            promptLayout.startAnimation(animation);

            promptRefuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (promptPopup != null) {
                        Animation goOut = AnimationUtils.loadAnimation(TaskDoingActivity.this, R.anim.fade_out);
                        promptLayout.startAnimation(goOut);
                        promptLight.startAnimation(goOut);
                        // The delay matches the fade-out animation, so the popup disappears after
                        // the animation has run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                promptPopup.dismiss();
                                PhotoUtils.restoreWindowAlpha(TaskDoingActivity.this);
                                promptPopup = null;
                                finish();
                            }
                        }, 500);
                    }
                }
            });
            promptTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locale != null && TextUtils.equals("en", locale.toString())) {
                        ApiService.getAgreement(28673, TaskDoingActivity.this, 4);
                    } else {
                        ApiService.getAgreement(28673, TaskDoingActivity.this, 3);
                    }
                }
            });
            promptAllowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptAllowBtn.setVisibility(View.GONE);
                    promptAllowProgress.setVisibility(View.VISIBLE);
                    PackageBean bean = new PackageBean();
                    bean.setUser_id(userId);
                    bean.setP_id(ParamUtils.encodeParam(projectId));
                    bean.setType(ParamUtils.encodeParam("1"));
                    ApiService.noticeStat(8200, TaskDoingActivity.this, bean);
                }
            });
            //主要是用来屏蔽物理返回键
            promptView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            // Programmatic dismissals in the refuse handler and the 8200 branch also pass through
            // here, so the alpha is restored and the field cleared whichever way the popup closes.
            promptPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    promptPopup.dismiss();
                    PhotoUtils.restoreWindowAlpha(TaskDoingActivity.this);
                    promptPopup = null;
                }
            });
            promptPopup.showAtLocation(promptView, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Shared entry for both starting and uploading. The caller sets isUpload first, and
     * handlePackageInfo reads it to choose between the two. Without a taskMode (no doable stat
     * seen yet), it returns before the loading dialog appears.
     */
    private void startTaskAction() {
        PackageBean bean = new PackageBean();
        bean.setP_id(ParamUtils.encodeParam(projectId));
        // 检查是否有任务
        if (TextUtils.isEmpty(taskMode)) {
            return;
        }
        bean.setUser_id(userId);
        bean.setType(ParamUtils.encodeParam(taskMode));
        bean.setPhone_sn(ParamUtils.encodeParam(PreferenceUtils.getImei(this)));
        showLoading();
        // Type 33 at stat "8" opens the call screens directly from the held details, without a
        // request; at other stats it asks for collect info (8962). If taskDetails is null, the
        // loading dialog stays up and nothing is sent.
        if ("33".equals(taskType)){
            if (taskDetails != null && taskDetails.getData() != null){
                if ("8".equals(taskDetails.getData().getStat())){
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    TaskDetailsBean.AgoraInfo agoraInfo = taskDetails.getData().getAgora_info();
                    if (agoraInfo != null) {
                        if (agoraInfo.getIs_add() == 1) {//已加群
                            Intent intent = new Intent(this, ConversationListActivity.class);
                            CallDataContent callDataContent = buildCallData(agoraInfo);
                            intent.putExtra("bindAccount", agoraInfo.getPhone());
                            intent.putExtra("data", callDataContent);
                            intent.putExtra("isAutoUpload", NumberUtils.parseNumber(taskDetails.getData().getIs_auto_upload()));
                            startActivity(intent);
                        } else {// 没有加群
                            Intent intent = new Intent(this, BindGroupActivity.class);
                            intent.putExtra("data", buildCallData(agoraInfo));
                            intent.putExtra("isAutoUpload", NumberUtils.parseNumber(taskDetails.getData().getIs_auto_upload()));
                            startActivity(intent);
                        }
                    }
                }else {
                    ApiService.getCollect(8962,this,bean);
                }
            }
        }else {
            // Every type other than 33 requests the package; the reply goes to handlePackageInfo.
            ApiService.collectProjectInfo(8194, this, bean);
        }
    }

    /**
     * Packs the details' dir name and sample rate, the project's name and id, and the call hint,
     * phone and min and max times for the conversation screens. The sample rate becomes a string
     * by concatenation with "". Needs taskDetails data to be non-null.
     */
    private CallDataContent buildCallData(TaskDetailsBean.AgoraInfo agoraInfo) {
        CallDataContent callDataContent = new CallDataContent();
        callDataContent.setDirName(taskDetails.getData().getDir_name());
        callDataContent.setProjectName(recommend.getProject_name());
        callDataContent.setHint_info(agoraInfo.getHint_info());
        callDataContent.setPhone(agoraInfo.getPhone());
        callDataContent.setMinTime(agoraInfo.getCall_min_time());
        callDataContent.setMaxTime(agoraInfo.getCall_max_time());
        callDataContent.setSampleRate("" + taskDetails.getData().getSample_rate());
        callDataContent.setpId(recommend.getId());
        return callDataContent;
    }

    /**
     * Applies the current taskDetails to the screen. It runs after each 200 details reply and
     * after the collector dialog is confirmed, and it needs getData to be non-null.
     */
    private void bindTaskDetails() {

        if ("32".equals(taskType)) {// 长录音类型，检查是否需要人员管理
            // While collectors are still to be entered, the method returns early with only the
            // form visible. The agreement bar, fileKey, WebView, notice popup, packageBean and
            // button state are then not updated until the user confirms.
            if (TextUtils.equals("1",taskDetails.getData().getIs_multi_person_dialogue()) && TextUtils.equals("1",taskDetails.getData().getIs_multi_person_dialogue_exist()) && !collectUsersConfirmed) {
                setContentVisibility(View.GONE);
                CityPickerUtils.initCityData(this);
                inputContentLayout.setVisibility(View.VISIBLE);
                updateGenderImages();
                return;
            }else {
                currentTabIndex = 0;
                inputContentLayout.setVisibility(View.GONE);
                // Shows the whole content block, agreement bar included; the agree_stat check
                // below hides the bar again when it is already agreed, so that check must stay
                // after this call.
                setContentVisibility(View.VISIBLE);
            }
        }
        if ("33".equals(taskType)) {//对话录音
            // The finish button appears only when is_show_finish is 1.
            if (taskDetails.getData().getIs_show_finish() == 1){//是否显示按钮
                finishRecordButton.setVisibility(View.VISIBLE);
            }else {
               finishRecordButton.setVisibility(View.GONE);
            }
        }

        if ("21".equals(taskType)) {// 短录音类型
            // With auto upload on, the manual upload entry in the title bar is hidden.
            if ("1".equals(taskDetails.getData().getIs_auto_upload())){
                titleRightLayout.setVisibility(View.GONE);
                titleRightImage.setVisibility(View.GONE);
            }else {
                titleRightLayout.setVisibility(View.VISIBLE);
                //设置右侧icon
                titleRightImage.setVisibility(View.VISIBLE);
            }
        }
        if (taskDetails.getData().getAgree_stat().equals("1")) {
            //已经同意协议
            longAgreementLayout.setVisibility(View.GONE);
        }
        // fileKey is the user id followed by the package id; user "7" and package "p3" give "7p3".
        // It keys the MMKV package entry and names the local recording folders. Without a package
        // id in the reply, it keeps its earlier value.
        if (!TextUtils.isEmpty(taskDetails.getData().getPackage_id())) {
            fileKey = userId + taskDetails.getData().getPackage_id();
        }
        //是否需要协议同意
        if (!taskDetails.getData().getAgree_stat().equals("1")) {
            //未同意则显示协议
            longAgreementLayout.setVisibility(View.VISIBLE);
            hasAgreed = false;
        } else {
            hasAgreed = true;
        }

        taskNeedTv.setText(taskDetails.getData().getNumber_require());
        taskJoinTv.setText(taskDetails.getData().getParticipate_number());
        //加载说明界面webview
        WebSettings webSettings = detailsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Appends the locale tag chosen in loadData, for example ?language=en-us. The host of this
        // URL is the only host the WebView keeps loading in-page.
        String url = taskDetails.getData().getRecord_info_url() + "?language=" + languageTagDefault;
        final String detailsHost = Uri.parse(url).getHost();
        detailsWebView.loadUrl(url);
        detailsWebView.addJavascriptInterface(this, "Move");
        detailsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logInfo(url);
                if (url == null) {
                    return false;
                }
                Uri target = Uri.parse(url);
                String scheme = target.getScheme();
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    return true;
                }
                if (detailsHost != null && detailsHost.equalsIgnoreCase(target.getHost())) {
                    return false;
                }
                try {
                    TaskDoingActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    LogUtils.logError("无法打开链接:" + url);
                }
                return true;
            }
        });
        detailsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and otherwise shown with the current percentage.
                if (newProgress == 100) {
                    //当进度走到100的时候隐藏进度条
                    webProgressBar.setVisibility(View.GONE);
                } else {
                    webProgressBar.setVisibility(View.VISIBLE);
                    webProgressBar.setProgress(newProgress);
                }
            }
        });

        // Only notice_stat "3" opens the notice popup; null or any other value does not.
        boolean isDialogVisible = taskDetails.getData().getNotice_stat() == null ? false : true;//是否显示弹窗
        //状态为3时弹出提示框
        if (isDialogVisible && taskDetails.getData().getNotice_stat().equals("3")) {
            showPromptDialog();
        }
        // Rebuilt on every bind, so a package id that handlePackageInfo wrote into the old object
        // does not carry over past a refresh.
        packageBean = new PackageBean();
        packageBean.setP_id(ParamUtils.encodeParam(projectId));
        if (!TextUtils.isEmpty(taskDetails.getData().getPackage_id())) {
            // packageId keeps its earlier value when the reply carries no package id.
            packageId = taskDetails.getData().getPackage_id();

            packageBean.setPackage_id(ParamUtils.encodeParam(taskDetails.getData().getPackage_id()));
        }
        hasSampleFile = false;

        // stat must be a decimal string, because it is parsed to an int to pick the button state.
        updateTaskState(Integer.parseInt(taskDetails.getData().getStat()), packageId);

        // The type is sent only once updateTaskState has seen a doable stat; otherwise the request
        // goes out without it.
        if (!TextUtils.isEmpty(taskMode)) {
            packageBean.setType(ParamUtils.encodeParam(taskMode));
        }
        // Type 32 multi-person projects whose collectors already exist on the server (exist flag
        // "2") fetch them with 28675 for read-only display once a package id is known.
        if ("32".equals(taskType)) {
            if (TextUtils.equals("1", taskDetails.getData().getIs_multi_person_dialogue()) && TextUtils.equals("2",taskDetails.getData().getIs_multi_person_dialogue_exist())){
                if (!TextUtils.isEmpty(packageId)){
                    ApiService.getCollectUserInfo(28675,this,recommend.getId(),packageId,userId);
                }
            }
        }
    }

    /**
     * Shows or hides the task content as one block, the opposite of the collector form's
     * visibility.
     */
    private void setContentVisibility(int visibility) {
        taskBottomLayout.setVisibility(visibility);
        detailsWebView.setVisibility(visibility);
        longAgreementLayout.setVisibility(visibility);
        taskOperateBtn.setVisibility(visibility);
    }

    //数据处理请求结果
    private void handlePackageInfo(String json) {
        // On code 200 this stores the package id, sample rate, dir name and fileKey. It then
        // retries once on an empty package, merges or syncs local progress by type, and either
        // branches to upload (isUpload) or posts the add request. Code 100 puts the server message
        // on the sign button and disables it; any other code shows the message as a toast.
        lastPackageJson = json;
        PackageBean packageBean = GsonUtils.parseResponse(json, PackageBean.class);
        if (packageBean.getCode().equals("200")) {
            if (!TextUtils.isEmpty(packageBean.getData().getPackage_id())) {
                packageId = packageBean.getData().getPackage_id();
            }
            // parseNumber turns the server's sample_rate into the int forwarded to the
            // long-recording screens.
            sampleRate = NumberUtils.parseNumber(packageBean.getData().getSample_rate());
            dirName = packageBean.getData().getDir_name();
            fileKey = userId + packageBean.getData().getPackage_id();

            PackageBean.PackageInfo data = packageBean.getData();
            // The first empty package_detail triggers one repeat request per activity instance,
            // guarded by firstPackageRequest, while the loading dialog stays open. A later empty
            // reply ends with the no-data toast and a clickable button.
            if (data.getPackage_detail().size() == 0 && firstPackageRequest) {
                PackageBean bean = new PackageBean();
                bean.setP_id(ParamUtils.encodeParam(projectId));
                bean.setUser_id(userId);
                bean.setType(ParamUtils.encodeParam(taskMode));

                firstPackageRequest = false;
                bean.setPhone_sn(ParamUtils.encodeParam(PreferenceUtils.getImei(this)));
                ApiService.collectProjectInfo(8194, this, bean);
            } else if (data.getPackage_detail().size() == 0) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(this, getString(R.string.task_nodata));
                taskSignBtn.setClickable(true);
            } else {
                // Device brand and model and the platform name are added to the package before
                // newInfo is built from it and cached.
                data.setPhone_info(DeviceUtils.getBrandAndModel());
                data.setPhone_mode("Android");
                PackageBean.PackageInfo newInfo = new PackageBean.PackageInfo(0, data, data.getPackage_detail());
                if ("21".equals(taskType)){
                    // An older ObjectCache entry under fileKey is moved to MMKV first, so the
                    // merge below reads a single store.
                    PackageBean.PackageInfo cacheInfo = (PackageBean.PackageInfo) ObjectCache.getInstance(this).get(fileKey);
                    if (cacheInfo != null){
                        mmkv.encode(fileKey,GsonUtils.toJson(cacheInfo));
                        ObjectCache.getInstance(this).remove(fileKey);
                    }

                    String oldJson = mmkv.decodeString(fileKey);
                    PackageBean.PackageInfo oldInfo = GsonUtils.fromJson(oldJson,PackageBean.PackageInfo.class);
                    if (oldInfo != null && oldInfo.getPackage_detail() != null){
                        // Each cached item hands its local progress to the fresh item with the
                        // same file_id: sensitivity flag, record count, start and finish times,
                        // theme and audio time. Fresh items without a cached match keep the server
                        // values. Example: cached "a" with two recordings and fresh items "a" and
                        // "b" leave "a" at two and "b" as sent.
                        for (PackageBean.PackageDetail oldDetail : oldInfo.getPackage_detail()) {
                            if (newInfo != null && newInfo.getPackage_detail() != null){
                                for (PackageBean.PackageDetail newDetail : newInfo.getPackage_detail()) {
                                    if (TextUtils.equals(oldDetail.getFile_id(),newDetail.getFile_id())){
                                        newDetail.setIs_sensitive(oldDetail.getIs_sensitive());
                                        newDetail.setRecordCountInt(oldDetail.getRecordCountInt());
                                        newDetail.setStart_time(oldDetail.getStart_time());//记录录制的开始时间
                                        newDetail.setFinish_time(oldDetail.getFinish_time());//记录录制的完成时间
                                        newDetail.setAudio_theme(oldDetail.getAudio_theme());//记录当前录制的主题
                                        newDetail.setAudioTime(oldDetail.getAudioTime());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The merged package replaces the MMKV entry and is also kept in packageInfo
                    // for the 8195 branch.
                    packageInfo = newInfo;
                    mmkv.encode(fileKey,GsonUtils.toJson(newInfo));
                }else if ("32".equals(taskType)){
                    String oldJson = mmkv.decodeString(fileKey);

                    PackageBean.PackageInfo oldInfo = GsonUtils.fromJson(oldJson,PackageBean.PackageInfo.class);
                    // For type 32, a leftover MMKV package entry is moved into the audio table,
                    // with recorded state taken from files, and then removed. Server item stats
                    // are synced into the table after that.
                    if(oldInfo != null && oldInfo.getPackage_detail() != null){
                        saveAudioInfos(oldInfo,true);
                        mmkv.removeValueForKey(fileKey);
                    }
                    syncAudioStatus(data);
                }
                if (isUpload) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }


                    if ("21".equals(taskType)) {//短录音任务包类型
                        // Type 21 uploads need a doable stat and at least one local wav whose item
                        // is not stat "1". Type 32 uploads need any audio record. For other types
                        // the upload path only closes the dialog.
                        if (hasUploadableFiles() && taskReady) {
                            ApiService.checkDataTime(8197, this, this.packageBean);
                        } else if (!taskReady) {
                            ToastUtils.showToast(this, getString(R.string.task_type9));
                        } else {
                            ToastUtils.showToast(this, getString(R.string.task_noFile));
                        }
                    } else if ("32".equals(taskType)){//长录音任务包类型
                        if (hasAudioRecords()){
                            Intent uploadLongIntent = new Intent(this, UploadLongAudioActivity.class);
                            uploadLongIntent.putExtra("fileName", fileKey);
                            uploadLongIntent.putExtra("userId", userId);
                            uploadLongIntent.putExtra("pId", projectId);
                            uploadLongIntent.putExtra("packId", packageId);
                            uploadLongIntent.putExtra("sampleRate", sampleRate);
                            uploadLongIntent.putExtra("type", taskMode);
                            uploadLongIntent.putExtra("dirName",dirName);
                            startActivity(uploadLongIntent);
                        } else {
                            ToastUtils.showToast(this, getString(R.string.task_noFile));
                        }
                    }


                } else {
                    // Start path: the details-time packageBean gets this reply's package id and is
                    // posted as the add request, whose reply arrives as 8195.
                    this.packageBean.setPackage_id(ParamUtils.encodeParam(data.getPackage_id()));
                    ApiService.addProject(8195, this, this.packageBean);
                }
            }
        } else if (packageBean.getCode().equals("100")) {
            // Code 100 shows the server message on the disabled sign button instead of a toast.
            loadingDialog.dismiss();
            taskSignBtn.setText(packageBean.getMsg());
            taskSignBtn.setEnabled(false);
        } else {
            loadingDialog.dismiss();
            ToastUtils.showToast(this, packageBean.getMsg());
        }
    }

    /**
     * When the table already has rows for this package, each row with a matching file_id takes the
     * server item's stat if it differs. Rows without a match and server items without a row stay
     * as they are. An empty or null result fills the table from the server items instead, all
     * marked not recorded.
     */
    private void syncAudioStatus(PackageBean.PackageInfo packageInfo) {
        if(packageInfo == null || packageInfo.getPackage_detail() == null){
            return;
        }
        List<AudioInfo> audioInfos = AudioDbHelper.getInstance().queryAllAudios(userId,projectId,packageId);
        if (audioInfos != null && !audioInfos.isEmpty()){
            for (AudioInfo audioInfo : audioInfos) {
                for (PackageBean.PackageDetail packageDetail : packageInfo.getPackage_detail()) {
                    if (TextUtils.equals(audioInfo.getFile_id(),packageDetail.getFile_id())){
                        if (!TextUtils.equals(audioInfo.getStat(),packageDetail.getStat())){
                            audioInfo.setStat(packageDetail.getStat());
                            AudioDbHelper.getInstance().updateAudio(audioInfo);
                        }
                        break;
                    }
                }
            }
        }else {
           saveAudioInfos(packageInfo,false);
        }
    }

    /**
     * Builds one AudioInfo per package item and inserts them all in one call. isBanding marks a
     * move from the MMKV cache: the record count then comes from record_count. An item is marked
     * recorded (state 1) when the server says so, or when its wav exists under longRecord/fileKey
     * and it has a finish time. Otherwise the state keeps AudioInfo's default. Without isBanding
     * every row starts at state 0.
     */
    private void saveAudioInfos(PackageBean.PackageInfo packageInfo,boolean isBanding) {
        List<AudioInfo> audioList = new ArrayList<>();
        for (PackageBean.PackageDetail packageDetail : packageInfo.getPackage_detail()) {
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setUser_id(userId);
            audioInfo.setP_id(packageInfo.getProject_id());
            audioInfo.setPack_id(packageInfo.getPackage_id());
            audioInfo.setFile_id(packageDetail.getFile_id());
            audioInfo.setFile_name(packageDetail.getFile_name());
            audioInfo.setFile_content(packageDetail.getFile_content());
            audioInfo.setMin_time(packageDetail.getMin_time());
            audioInfo.setMax_time(packageDetail.getMax_time());
            audioInfo.setReason(packageDetail.getReason());
            audioInfo.setStat(packageDetail.getStat());
            audioInfo.setStart_time(packageDetail.getStart_time());
            audioInfo.setFinish_time(packageDetail.getFinish_time());
            audioInfo.setIs_sensitive(packageDetail.getIs_sensitive());
            audioInfo.setType(packageInfo.getType());
            audioInfo.setDirName(packageInfo.getDir_name());
            audioInfo.setRecordCountInt(packageDetail.getRecordCountInt());

            if (isBanding){
                audioInfo.setRecordCountInt(NumberUtils.parseNumber(packageDetail.getRecord_count()));
                if (!packageDetail.isRecord()){//如果未录制
                    //查看是否录制
                    String recordFilePath = getExternalFilesDir("longRecord")+ "/" + fileKey + "/";
                    // Example path: for fileKey "7p3" and file name "a", the file checked is
                    // longRecord/7p3/a.wav under the app's external files directory.
                    if (StorageUtils.fileExists(recordFilePath + packageDetail.getFile_name()+".wav") && packageDetail.getFinish_time() != null){
                        LogUtils.logError("修改修改");
                        audioInfo.setRecordState(1);
                    }
                }else {
                    audioInfo.setRecordState(1);
                }
            }else {
                audioInfo.setRecordState(0);
            }

            audioInfo.setAudio_theme(packageDetail.getAudio_theme());//当前录音主题
            audioInfo.setAudioTime(packageDetail.getAudioTime());
            audioList.add(audioInfo);
        }
        AudioDbHelper.getInstance().insertAudios(audioList);
    }


    /**
     * True when record/fileKey holds at least one wav whose name equals a cached item's file_name
     * plus ".wav" and that item's stat is not "1". Example: a.wav and b.wav, with item a at stat
     * "1" and item b at "0", give true through b. It returns false when there is no cached
     * package, no wav, or every matching item is at stat "1". An ObjectCache entry is first moved
     * to MMKV, as in handlePackageInfo.
     */
    private boolean hasUploadableFiles( ) {

        // 将旧缓存迁移到MMKV
        PackageBean.PackageInfo packageInfo = (PackageBean.PackageInfo) ObjectCache.getInstance(this).get(fileKey);
        if (packageInfo != null){
            mmkv.encode(fileKey,GsonUtils.toJson(packageInfo));
            ObjectCache.getInstance(this).remove(fileKey);
        }
        String packageJSON = mmkv.decodeString(fileKey);
        PackageBean.PackageInfo cachedPackage = GsonUtils.fromJson(packageJSON, PackageBean.PackageInfo.class);


        String recordDirPath =  getExternalFilesDir("record") + "/" + fileKey + "/";
        // 检查是否有未通过的录音文件
        if (cachedPackage != null && cachedPackage.getPackage_detail() != null) {
            List<String> recordFiles = StorageUtils.listFilesWithSuffix(recordDirPath, ".wav");
            if (recordFiles != null && recordFiles.size() !=0) {
                boolean flag = false;
                if (recordFiles != null) {
                    for (String file : recordFiles) {
                        for (PackageBean.PackageDetail detail : cachedPackage.getPackage_detail()) {
                            if (!TextUtils.equals(detail.getStat(),"1") && TextUtils.equals(file,detail.getFile_name()+".wav")){
                                flag = true;
                            }
                        }
                    }
                }else {
                    return false;
                }
                if (flag) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onRestart() {
        // Returning from another screen makes the sign button clickable again after
        // handleTaskStatus blocked it, and reloads the details so changes made there appear here.
        super.onRestart();
        //恢复按钮可点击并刷新
        taskSignBtn.setClickable(true);


        PackageBean bean = new PackageBean();
        bean.setUser_id(userId);
        bean.setP_id(ParamUtils.encodeParam(projectId));
        ApiService.getProjectInfo(8193, this, bean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscriptions gathered in disposables, including the one handed to the
        // signature upload.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    //任务接口失败
    @Override
    public void onFailure(String result) {
        // A failed request only closes the loading dialog; button state and the refresh spinner
        // stay as they were.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    //网络异常
    @Override
    public void onException(String msg) {
        // Both UI updates are posted with runOnUiThread, so they run on the main thread whichever
        // thread reports the error.
        super.onException(msg);
        runOnUiThread(() -> refreshLayout.finishRefresh());
        runOnUiThread(() -> ToastUtils.showToast(this, "网络请求出错"));
    }

    //下拉刷新监听
    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Same reload as onRestart, started by the pull gesture; the 8193 reply stops the spinner.
        taskSignBtn.setClickable(true);
        PackageBean bean = new PackageBean();
        bean.setUser_id(userId);
        bean.setP_id(ParamUtils.encodeParam(projectId));
        ApiService.getProjectInfo(8193, this, bean);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // 300 is the request code used by checkStoragePermission.
        if (requestCode == 300) {
            openSignature();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPerms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtil, which calls back into onPermissionGranted
        // or onPermissionDenied on this activity.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void titleLeft(View view) {
        finish();
    }

    private void showLoading() {
        // Cancelable, so the user can close it with back while a request is pending. It is shown
        // only while the activity is not finishing.
        loadingDialog = new Dialog(this, R.style.Dialog_Transparent);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Asks for confirmation, and in this dialog the left button does the clearing. Type 32 removes
     * this package's audio rows and the long-recording files under fileKey. Other types remove the
     * MMKV package entry and the cached recordings. The success toast appears only when the file
     * deletion returns true.
     */
    public void clearCache() {
        TextDialogFragment dialogFragment = new TextDialogFragment();
        dialogFragment.setupConfirmDialog(this, getString(R.string.task_clean));
        dialogFragment.setButtonListener(new DialogButtonListener() {

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onLeftClick(View v) {
                if (taskType.equals("32")) {
                    String deleteDir1 = projectId;
                    LogUtils.logInfo("长清除缓存", deleteDir1 + "_" + packageId);
                    AudioDbHelper.getInstance().clearByPackage(userId,projectId,packageId);//清除录制信息
                    //清除录制的wav文件
                    boolean fileDeleted1 = StorageUtils.deleteLongRecordFile(fileKey);//清除录音文件
                    if (fileDeleted1) {
                        ToastUtils.showToast(TaskDoingActivity.this, getString(R.string.task_clean_success));
                    }
                }else {
                    String deleteDir = projectId;
                    LogUtils.logInfo("短清除缓存", deleteDir + "_" + packageId);
                    mmkv.removeValueForKey(fileKey);//清除任务包信息
                    boolean fileDeleted = StorageUtils.deleteCacheFile(fileKey);//清除录音文件
                    if (fileDeleted) {
                        ToastUtils.showToast(TaskDoingActivity.this, getString(R.string.task_clean_success));
                    }
                }
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "dialogClean");
    }

    /**
     * At four or more tabs the add button is disabled and shows add_input; below four it is
     * enabled with add_input_white. The adapter then gets the label list.
     */
    private void refreshAddButton() {
        if (tabLabels.size() >= 4){
            addInputButton.setEnabled(false);
            TextStyleUtils.setDrawable(addInputButton,R.mipmap.add_input,3);
        }else {
            addInputButton.setEnabled(true);
            TextStyleUtils.setDrawable(addInputButton,R.mipmap.add_input_white,3);
        }
        inputTabAdapter.setNewData(tabLabels);
    }

    /**
     * Read-only view of collectors already stored on the server: one tab per record with
     * placeholder labels, and tab 0 shown. Add, delete and confirm are hidden and every field is
     * disabled. collectUsers is never empty here, because the 28675 branch calls this only for a
     * non-empty list.
     */
    private void showCollectUsers(){
        tabLabels.clear();
        inputContentLayout.setVisibility(View.VISIBLE);
        deleteInputTv.setVisibility(View.GONE);
        inputContentLinear.setVisibility(View.VISIBLE);
        surePersonButton.setVisibility(View.GONE);
        addInputButton.setVisibility(View.GONE);
        for (InputCollectUsersBean collectUser : collectUsers) {
            tabLabels.add("data");
        }
        inputTabAdapter.setSelectedIndex(0);
        inputTabAdapter.setNewData(tabLabels);
        fillFormFromBean(collectUsers.get(0));
        groupNoEdit.setEnabled(false);
        personIdEdit.setEnabled(false);
        usernameEdit.setEnabled(false);
        menImage.setEnabled(false);
        womenImage.setEnabled(false);
        userPlaceEdit.setEnabled(false);
        userAgeEdit.setEnabled(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the current tab does nothing, so the form is never saved over its own record.
        if (currentTabIndex == position){
            LogUtils.logError("tab重复");
            return;
        }
        // The form is saved back only in entry mode (both flags "1"). In read-only mode the
        // disabled fields are just refilled from the tapped record.
        if (TextUtils.equals("1",taskDetails.getData().getIs_multi_person_dialogue()) && TextUtils.equals("1",taskDetails.getData().getIs_multi_person_dialogue_exist())){
            saveFormToBean(collectUsers.get(currentTabIndex));
        }
        fillFormFromBean(collectUsers.get(position));
        currentTabIndex = position;
        inputTabAdapter.setSelectedIndex(currentTabIndex);
    }

    /**
     * Copies the visible form into the given record; gender is copied as the current string, which
     * may be empty.
     */
    private void saveFormToBean(InputCollectUsersBean bean) {
        bean.setGroup_number(groupNoEdit.getText().toString());
        bean.setUser_id(personIdEdit.getText().toString());
        bean.setUser_name(usernameEdit.getText().toString());
        bean.setNative_place(userPlaceEdit.getText().toString());
        bean.setAge(userAgeEdit.getText().toString());
        bean.setNative_place(userPlaceEdit.getText().toString());
        bean.setGender(gender);
    }

    /**
     * Null fields appear as empty text. gender is taken as it is, and null shows both images
     * unselected.
     */
    private void fillFormFromBean(InputCollectUsersBean bean) {
        groupNoEdit.setText(bean.getGroup_number() == null ? "" : bean.getGroup_number());
        personIdEdit.setText(bean.getUser_id() == null ? "" : bean.getUser_id());
        usernameEdit.setText(bean.getUser_name() == null ? "" : bean.getUser_name());
        userAgeEdit.setText(bean.getAge() == null ? "" : bean.getAge());
        userPlaceEdit.setText(bean.getNative_place() == null ? "" : bean.getNative_place());
        gender = bean.getGender();
        updateGenderImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 500 from the signature screen (request 100) carries the saved image path.
        // isAgreed was false when openSignature launched that screen, so the flip sets it to true
        // and the box shows ticked.
        if (requestCode == 100 && resultCode == 500) {
            signImagePath = data.getStringExtra("signImgPath");
            agreeCheckBox.setImageResource(R.mipmap.icon_agree);
            isAgreed = !isAgreed;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs the duplicate check only when the field loses focus, not on each keystroke.
        if (!hasFocus){
            switch (v.getId()){
                case R.id.input_no_edit:
                    checkGroupNoRepeat();
                    break;
                case R.id.input_personid_edit:
                    checkUserIdRepeat();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares the form's group number with every other record's non-empty group number. On the
     * first clash it shows a message, clears the field and returns true. Example: records "A" and
     * "B" with tab 1 current and "A" typed clash with record 0. The current index is skipped
     * because its saved value may be stale.
     */
    public boolean checkGroupNoRepeat() {
        boolean isRepeat = false;
        for (int index = 0 ;index < collectUsers.size() ; index++){
            if (index == currentTabIndex){
                continue;
            }
            InputCollectUsersBean addBean = collectUsers.get(index);
            if (TextUtils.isEmpty(addBean.getGroup_number()) || !TextUtils.equals(addBean.getGroup_number(),groupNoEdit.getText().toString())){
                continue;
            }
            ToastUtils.showToast(this,"组id不能重复");
            isRepeat = true;
            groupNoEdit.setText("");
            return isRepeat;
        }
        return isRepeat;
    }

    /**
     * Same rule as checkGroupNoRepeat, applied to the collector id field; an empty id in another
     * record never counts as a clash.
     */
    public boolean checkUserIdRepeat() {
        boolean isRepeat = false;
        for (int index = 0 ;index < collectUsers.size() ; index++){
            if (index == currentTabIndex){
                continue;
            }
            InputCollectUsersBean addBean = collectUsers.get(index);
            if (TextUtils.isEmpty(addBean.getUser_id()) || !TextUtils.equals(addBean.getUser_id(),personIdEdit.getText().toString())){
                continue;
            }
            isRepeat = true;
            ToastUtils.showToast(this,"采集人id不能重复");
            personIdEdit.setText("");
            return isRepeat;
        }
        return isRepeat;
    }
}
