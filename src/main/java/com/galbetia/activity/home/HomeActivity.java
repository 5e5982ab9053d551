/*
 * Hosts the main screen: three fragment tabs wired through EasyNavigationBar, an RTM login with
 * the stored phone number, and the dialogs that HomePresenter's replies trigger. On start, unless
 * the "noRefresh" extra is set, the presenter is asked for version info, reminders and protocol
 * status, and its answers return through showVersionInfo, showThemes and onAlertType. A newer
 * version waits for storage permission (request 100) before its dialog, using the versionInfo kept
 * beforehand. Reminders go into remindList and open a popup after 300 ms, and status "1" opens the
 * privacy dialog. A non-null cutoffPopup or privacyDialog blocks building another.
 */
package com.galbetia.activity.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.activity.TaskDoingActivity;
import com.galbetia.activity.WebActivity;
import com.galbetia.adapter.CutoffListAdapter;
import com.galbetia.bean.newbean.ProjectItemResult;
import com.galbetia.bean.newbean.RemindItemResult;
import com.galbetia.bean.newbean.VersionInfoResult;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.dialog.VersionUpdateDialog;
import com.galbetia.fragment.home.HomeFragment;
import com.galbetia.fragment.mine.MineFragment;
import com.galbetia.fragment.task.TaskFragment;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PhotoUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StorageUtils;
import com.galbetia.utils.TextDialog;
import com.galbetia.utils.VersionUtils;
import com.galbetia.widget.ListDividerDecoration;
import com.next.easynavigation.constant.Anim;
import com.next.easynavigation.view.EasyNavigationBar;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 主页
 */

public class HomeActivity extends BaseCommonActivity implements PermissionUtil.PermissionCallback ,
        HomeView{

    /**
     * Bound from the layout by ButterKnife; initData configures its tabs.
     */
    @BindView(R.id.navigationBar)
    EasyNavigationBar navigationBar;
    private String[] tabTitles;
    private MineFragment mineFragment;
    /**
     * Position of the last clicked tab, starting at 0. It only decides whether a click on tab 1
     * posts EventBusBean(3).
     */
    private int currentTab;
    private TaskFragment taskFragment;
    private VersionUpdateDialog updateDialog;
    /**
     * Taken from the launching or newest intent, with a missing extra counting as false. When
     * true, initEvents skips the three presenter loads.
     */
    private boolean noRefresh;
    /**
     * Icons by tab position; both icon arrays, tabTitles and fragments must keep the same
     * three-entry order.
     */
    private int[] unselectedIcons = {R.mipmap.home_un_select, R.mipmap.task_un_select,
            R.mipmap.mine_un_select};

    private int[] selectedIcons = {R.mipmap.home_select, R.mipmap.task_select,
            R.mipmap.mine_select};

    private List<Fragment> fragments = new ArrayList<>();
    private VersionInfoResult versionInfo;
    /**
     * Gate for showThemes and onAlertType; while false, both return before touching any UI.
     */
    private boolean remindEnabled = true;

    @Override
    protected BasePresenter createPresenter() {
        // Returns a HomePresenter, which the casts to HomePresenter elsewhere in this class rely
        // on.
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected HomePresenter initSensors() {
        return new HomePresenter(this, this);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        if (getIntent() != null){
            noRefresh = getIntent().getBooleanExtra("noRefresh", false);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabTitles = new String[]{getString(R.string.home), getString(R.string.home_package),getString(R.string.mine)};
        mineFragment = new MineFragment();
        taskFragment = new TaskFragment();
        titleBar.setVisibility(View.GONE);

        // HomeFragment is not kept in a field; mineFragment is needed later by onNewIntent, and
        // taskFragment by the tab listener.
        fragments.add(new HomeFragment());
        fragments.add(taskFragment);
        fragments.add(mineFragment);
        navigationBar.titleItems(tabTitles)
                .normalIconItems(unselectedIcons)
                .selectIconItems(selectedIcons)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .lineHeight(1)
                .tabTextTop(0)
                .onTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                    @Override
                    public boolean onTabClickEvent(View v, int position) {
                        switch (position) {
                            case 0:
                            {
                                currentTab = position ;
                                break;
                            }
                            case 1:
                            {
                                // EventBusBean(3) is posted only when arriving at tab 1 from
                                // another tab, so repeated taps on the current tab post nothing.
                                if (currentTab != 1 && taskFragment != null){
                                   EventBus.getDefault().post(new EventBusBean(3));
                                }
                                currentTab = position ;
                                break;
                            }
                            case 2:
                            {
                                currentTab = position ;
                                break;
                            }

                            default:
                                break;
                        }
                        return false;
                    }
                })
                .mode(0)
                .anim(Anim.ZoomIn).build();

    }

    @Override
    protected void initEvents() {

            // The RTM login runs on every start, even when noRefresh is set.
            onRtcError();

            if (!noRefresh){
                ((HomePresenter) presenter).checkVersion();
                ((HomePresenter) presenter).loadRemindItems();
                ((HomePresenter) presenter).loadProtocolStatus();
            }





    }

    /**
     * 登录RTM
     */
    private void onRtcError() {

        String phoneNumber = PreferenceHelper.getInstance().getString("phone");
        // An empty or missing phone preference skips the login entirely.
        if(TextUtils.isEmpty(phoneNumber)){return;}

        // Logs in with a null token and the phone number as user id; the outcome is only written
        // to the log.
        getRtmClient().login(null, phoneNumber, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onLoginSuccess(aVoid);
            }

            /**
             * 登录成功
             * @param aVoid
             */
            public void  onLoginSuccess(Void aVoid){
                LogUtils.logError("rrrrrrrr登录成功");
            }
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logError("rrrrrrrr登录失败" + errorInfo.toString());

            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            // isLogin refreshes the mine tab and reloads reminders and protocol status, but not
            // the version check. noRefresh is updated here, yet only initEvents reads it.
            boolean isLogin = intent.getBooleanExtra("isLogin", false);
            noRefresh = intent.getBooleanExtra("noRefresh", false);
            if (isLogin){
                if (mineFragment != null)  mineFragment.onNotLogin();

                ((HomePresenter) presenter).loadRemindItems();
                ((HomePresenter) presenter).loadProtocolStatus();
            }
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     *  版本信息
     * @param result
     */
    @Override
    public void showVersionInfo(VersionInfoResult result) {


        // Nothing is offered for a null reply, an empty server version, or one whose text equals
        // the installed version name.
        if(result == null){return;}

        String version = VersionUtils.getVersionName(HomeActivity.this);
        String serverVersion = result.getVersion();

        if(TextUtils.isEmpty(serverVersion)){return;}
        if(TextUtils.equals(serverVersion,version)){
            return;
        }

        // Both strings split on literal dots, so "1.2.3" gives "1", "2" and "3".
        final String[] currentVersion = version.split("\\.");
        final String[] updateVersion = serverVersion.split("\\.");

        // Only the first three dot-separated parts are used, compared one by one as integers.
        // For example, 1.2.3 against 1.3.0 differs first in the second part, so the update is
        // offered. Both versions need at least three numeric parts, otherwise none is offered.
        boolean isUpdate = false;
        if (currentVersion.length >= 3 && updateVersion.length >= 3) {
            try {
                for (int i = 0; i < 3; i++) {
                    int cur = Integer.parseInt(currentVersion[i]);
                    int upd = Integer.parseInt(updateVersion[i]);
                    if (cur != upd) {
                        isUpdate = upd > cur;
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                isUpdate = false;
            }
        }
        // Stored before the permission check so onPermissionGranted can still show the dialog for
        // this reply.
        versionInfo = result;
        if(currentVersion.length >= 2 && isUpdate){
            showUpdateDialog();
        }
    }

    /**
     *  申请存储权限后显示更新对话框
     */
    private void  showUpdateDialog(){

        // Storage permission must be held before the dialog appears; request code 100 ties this
        // request to onPermissionGranted and onPermissionDenied.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionUtil.hasPermissions(HomeActivity.this,permissions)){
            showVersionDialog();
        }else{
            PermissionUtil.requestPermissions(HomeActivity.this, 100, permissions);
        }

    }

    /**
     *  显示提醒
     * @param result
     */
    @Override
    public void showThemes(List<RemindItemResult> result) {

        if(!remindEnabled){return;}

        // The list is kept in a field because the popup is built later, inside the delayed
        // runnable; a Handler created this way posts to the calling thread's looper.
        this.remindList = result;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showCutoffPopup();
            }
        }, 300);

    }

    @Override
    public void onAlertType(String result) {


        if(!remindEnabled){return;}
        // Only status "1" (not agreed, ApiUrls) shows the agreement dialog, after the same 300 ms delay.
        if(TextUtils.equals("1",result)){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    showLoading2();
                }
            }, 300);

        }

    }

    /**
     * Created once per activity instance in showLoading2 and never cleared in this class.
     */
    private TextDialog privacyDialog =null;
    @Override
    public void showAgreementUrl(String url) {

        // Opens WebActivity with the given url under "URL" and the privacy title under "NAME".
        Bundle bundle = new Bundle();
        bundle.putString("URL",url);
        bundle.putString("NAME",context.getString(R.string.account_privacy));
        startActivity2(WebActivity.class,bundle);
    }

    private void showLoading2() {


            // The dialog is built and shown only while none exists, so a repeated status "1" does
            // not stack dialogs.
            if(privacyDialog == null){
                privacyDialog = new TextDialog(context,  getString(R.string.dialog_tips),  getString(R.string.prompting_allow), getString(R.string.prompting_allow2),getResources().getColor(R.color.background2),new TextDialog.SpanClickListener(){
                    @Override
                    public void onSpanClick() {

                        // Only a locale whose string form is exactly "en" picks loadAgreement(6);
                        // "en_US", any other locale or no locale picks 5.
                        Locale locale = PreferenceUtils.getLanguage(HomeActivity.this);
                        if(locale != null && locale.toString().equals("en")){
                            ((HomePresenter)presenter).loadAgreement(6);
                        }else{
                            ((HomePresenter)presenter).loadAgreement(5);
                        }
                    }
                });

                // Agreeing sends the protocol acknowledgement; declining closes this activity.
                privacyDialog.setButtonListener(new TextDialog.TextButtonListener() {
                    @Override
                    public void onRightClick(View v) {
                        ((HomePresenter) presenter).sendProtocolAck();

                    }
                    @Override
                    public void onLeftClick(View v) {
                        finish();
                    }
                });
                privacyDialog.show();
            }


    }

    /**
     *  显示版本更新对话框
     */
    private void showVersionDialog() {
        // Needs versionInfo with a non-empty url. Each call builds a new dialog, and cancelling
        // the download closes this activity.
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getUrl())) {
            updateDialog = new VersionUpdateDialog(this, null, new VersionUpdateDialog.DownloadCancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
            updateDialog.setVersionInfo(versionInfo);
            updateDialog.show();
        }
    }


    /**
     *  安装apk
     */
    private void installApk(){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //修复Android以来FileUriExposedException
        if(Build.VERSION.SDK_INT >= 24){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", StorageUtils.apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(StorageUtils.apkFile), "application/vnd.android.package-archive");
        }

        this.startActivity(intent);

    }
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {


        // Only request 100 is handled here; granting it shows the update dialog.
        if(requestCode == 100){
            showVersionDialog();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {


        // Refusing storage for the update closes the activity instead of skipping the update.
        if(requestCode == 100){
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把申请权限的回调交由PermissionUtil处理

        PermissionUtil.onRequestPermissionsResult(requestCode,permissions,grantResults,this);

    }

    /**
     * Non-null while the reminder popup exists; reset to null on dismissal so the next reminder
     * reply can build a new one.
     */
    public  PopupWindow cutoffPopup;
    private View cutoffView;
    private ImageView cutoffLight;
    private LinearLayout cutoffLayout;
    private RecyclerView cutoffRecycler;
    private TextView cutoffKnow;
    /**
     * Reminders from the latest showThemes call, read once when the popup is built.
     */
    private List<RemindItemResult> remindList = new ArrayList<>();

    private void showCutoffPopup() {

        // A popup already on screen is left as it is, so a newer list is stored but does not
        // appear in it.
        if (cutoffPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cutoffView = inflater.inflate(R.layout.dialog_cutoff, null);
            cutoffLight = (ImageView) cutoffView.findViewById(R.id.dlgCut_light);
            cutoffLayout = (LinearLayout) cutoffView.findViewById(R.id.dlgCut_ll);
            cutoffRecycler = (RecyclerView) cutoffView.findViewById(R.id.dlgCut_recycler);
            cutoffKnow = (TextView) cutoffView.findViewById(R.id.dlgCut_know);


            cutoffPopup = new PopupWindow(cutoffView,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            //黑色经背景
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Dims the whole activity window to 0.2 alpha; PhotoUtils.restoreWindowAlpha undoes
            // this on dismissal.
            lp.alpha = 0.2f;
            getWindow().setAttributes(lp);
            cutoffPopup.setBackgroundDrawable(new BitmapDrawable());
            cutoffView.setFocusable(true);
            // The popup window takes focus, so the back key closes it and does not reach the
            // activity, and it ignores outside touches. It also closes from the "know" button or
            // an item click.
            cutoffPopup.setFocusable(true);
            cutoffPopup.setOutsideTouchable(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.from_top_in);
            cutoffLight.startAnimation(scaleAnimation);

            Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.pickerview_slide_in_bottom);
            cutoffLayout.startAnimation(translateAnimation);

            CutoffListAdapter adapter = new CutoffListAdapter(this);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Turns the clicked reminder into a ProjectItemResult and opens
                    // TaskDoingActivity with it as the "item" parcel; the dismissal afterwards
                    // runs the dismiss listener below.
                    RemindItemResult remindItemResult = (RemindItemResult) baseQuickAdapter.getItem(i);
                    ProjectItemResult result = new ProjectItemResult();
                    result.setId(remindItemResult.getP_id());
                    result.setProject_name(remindItemResult.getProject_name());
                    result.setType(remindItemResult.getType());
                    result.setIs_group(remindItemResult.getIs_group());
                    result.setTask_price(remindItemResult.getTask_price());
                    result.setSurplus_number(remindItemResult.getSurplus_number());
                    result.setIs_token(remindItemResult.getIs_token());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("item", result);
                    startActivity2(TaskDoingActivity.class, bundle);
                    cutoffPopup.dismiss();

                }
            });
            adapter.setNewData(remindList);


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

            cutoffRecycler.setItemAnimator(new DefaultItemAnimator());
            cutoffRecycler.addItemDecoration(new ListDividerDecoration(this));

            cutoffRecycler.setLayoutManager(linearLayoutManager);
            cutoffRecycler.setAdapter(adapter);

            // Fades both views out for 200 ms before dismissing; the inner null check covers a
            // popup already dismissed during that delay.
            cutoffKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cutoffPopup != null) {
                        Animation animation_alpha = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.fade_out);
                        cutoffLayout.startAnimation(animation_alpha);
                        cutoffLight.startAnimation(animation_alpha);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (cutoffPopup != null) {
                                    cutoffPopup.dismiss();
                                    PhotoUtils.restoreWindowAlpha(HomeActivity.this);
                                    cutoffPopup = null;
                                }
                            }
                        }, 200);
                    }
                }
            });

            // The content view consumes the back key and lets every other key through.
            cutoffView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                        default:
                            return false;
                    }
                }
            });

            // Runs on every dismissal path, restoring the window alpha and clearing cutoffPopup so
            // the null check in showCutoffPopup passes next time.
            cutoffPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PhotoUtils.restoreWindowAlpha(HomeActivity.this);
                    cutoffPopup.dismiss();
                    cutoffPopup = null;
                }
            });
            // Shown full-screen, anchored at the top of the window.
            cutoffPopup.showAtLocation(cutoffView, Gravity.TOP, 0, 0);

        }
    }


    /**
     * Time of the last back press that showed the exit toast, in milliseconds. Starting at 0 makes
     * the first press always show it.
     */
    private long time = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Presses at 0 ms and 1500 ms post EventBusBean(-1) and
        // leave, while a gap of 2500 ms only shows the toast again.
        if (System.currentTimeMillis() - time > 2000) {
            showToast(getString(R.string.exitNext));
            time = System.currentTimeMillis();
        } else {
            EventBus.getDefault().post(new EventBusBean(-1));
            super.onBackPressed();
        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(EventBusBean bean) {
        // Event 2 repeats the RTM login; 13 (a copied share command) shows its task dialog as on
        // every other screen. -1 is left out: home stays when the login runs out.
        switch (bean.getEvent()) {
            case 2:
                onRtcError();
                break;
            case 13:
                super.onBusEvent(bean);
                break;
            // Every other event is ignored on this screen.
            default:
                break;
        }


    }
}
