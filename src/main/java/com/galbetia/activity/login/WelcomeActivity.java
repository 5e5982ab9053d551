/*
 * Shows the splash screen with the app's version name, records the first-launch time once, and
 * checks four runtime permissions. Whether the permissions are already held, granted or denied,
 * enterHome is reached. After 2 seconds it opens WelcomeGuideActivity when the "first" preference
 * is true, which is its default, or HomeActivity otherwise. The Timer is kept in a field so
 * onDestroy can cancel a pending jump.
 */
package com.galbetia.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.widget.TextView;

import com.magic.common.util.PermissionUtil;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.base.BaseActivity;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity implements PermissionUtil.PermissionCallback {
    TextView versionText; //版本号
    private Timer timer;
    @Override
    protected void initData() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        // Cancelling here stops a scheduled jump from starting an activity after this one is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
    @Override
    protected void initListeners() {
        // 首次进入时记录当前时间
        if(PreferenceUtils.getDate(WelcomeActivity.this) == 0){
            PreferenceUtils.saveDate(WelcomeActivity.this,System.currentTimeMillis());
        }
    }

    @Override
    protected void initParams() {
        versionText =  (TextView) findViewById(R.id.version_name);
        // initSensors returns the version name, e.g. 2.3.1 gives "V2.3.1版"; if the lookup fails it
        // falls back to 1.0.0.
        String text = "V"+ initSensors()+"版";
        versionText.setText(text);

    }

    @Override
    protected void loadData() {
        setupWindow();
    }

    private void setupWindow() {
        final String[] permissionNeeded = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,

        };
        if (PermissionUtil.hasPermissions(WelcomeActivity.this, permissionNeeded)) {
            enterHome();
        } else {
            // 100 is the request code; the outcome arrives through onRequestPermissionsResult.
            PermissionUtil.requestPermissions(WelcomeActivity.this, 100, permissionNeeded);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    //声明一个String变量 用于记录用户第一次进入
    private final static String KEY_ISFIRST_COME = "first";

    /**
     * 进入主页
     */
    private void enterHome() {
        final Intent intent = new Intent();
        // This class only reads the flag, which counts as true when absent.
        final boolean isFirst = PreferenceHelper.getAppInstance().getBoolean(KEY_ISFIRST_COME, true);
        LogUtils.logInfo("isFirst----"+isFirst);
        if (isFirst){//如果是第一次登进应用
            intent.setClass(WelcomeActivity.this, WelcomeGuideActivity.class);
            // 创建延迟线程
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread after 2000 ms; finish keeps the splash out of the
                    // back stack.
                    startActivity(intent);
                    finish();
                }
            }, 2000); // 如果是第一次登陆，2s后跳转到WelcomeGuideActivity
        } else {//如果不是第一次，2s后跳到主界面
            intent.setClass(WelcomeActivity.this, HomeActivity.class);
            // 创建延迟线程
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    public void onPermissionGranted(int permissionCode, List<String> perms) {
        enterHome();
    }

    @Override
    public void onPermissionDenied(int permissionCode, List<String> perms) {
        // A denial still proceeds, so missing permissions never keep the app on the splash screen.
        enterHome();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the PermissionCallback so the grant and deny methods above
        // receive the result.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, WelcomeActivity.this);
    }

    /**
     * 获取版本名
     */
    public String initSensors() {
        String versionName = "1.0.0";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName; // 版本名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
