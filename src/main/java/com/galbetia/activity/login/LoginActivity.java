/*
 * Runs the sign-in screen. Loading the screen clears stored login data. Account and password must
 * each be at least six characters after trimming before an encoded login request is sent. The
 * reply comes back in onHandleMessage as JSON under the key "json". Code "200" saves the token and
 * user details to preferences, posts EventBusBean(2) and opens HomeActivity. initData must set the
 * layout before initParams looks up views, and loadData needs those views to attach listeners.
 * When the screen is opened with isTokenOut, both back paths start HomeActivity in a fresh task
 * instead of going back.
 */
package com.galbetia.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.magic.common.util.ActivityLauncher;
import com.magic.common.util.PreferenceHelper;
import com.galbetia.R;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.base.BaseActivity;
import com.galbetia.bean.LoginBean;
import com.galbetia.bean.newbean.eventbus.EventBusBean;
import com.galbetia.okhttps.ApiService;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.InputUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StatusBarUtils;
import com.galbetia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout loginLayout;
    private EditText accountEdit, passwordEdit;
    private TextView enrollText, forgetText, titleText;
    private Button loginButton;
    private ImageView eyeIcon;
    private RelativeLayout closeLayout, eyeLayout;
    /**
     * Holds the encoded account text, not the typed text, and saveLoginInfo stores this encoded
     * value under "username".
     */
    private String username;
    private String password;
    private String deviceToken;
    /**
     * Read from the launch intent with a default of false; it decides whether back goes to a new
     * HomeActivity task.
     */
    private boolean isTokenOut;
    /**
     * Starts true and flips on every eye tap, so it tracks the state passed to
     * togglePasswordVisibility.
     */
    boolean passwordVisible = true;

    @Override
    protected void initData() {
        setContentView(R.layout.activity_login2);

        if (getIntent() != null) {
            isTokenOut = getIntent().getBooleanExtra("isTokenOut", false);

            // Any non-null launch intent also triggers a logout on the client from getRtmClient
            // before the screen is built.
            getRtmClient().logout(null);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initParams() {
        titleText = findViewById(R.id.title_text);
        loginLayout = findViewById(R.id.login_ll);
        accountEdit = findViewById(R.id.login_edname);
        passwordEdit = findViewById(R.id.login_edpass);
        enrollText = findViewById(R.id.login_tvenroll);
        forgetText = findViewById(R.id.login_tvforget);
        closeLayout = findViewById(R.id.login_rrclose);
        eyeLayout = findViewById(R.id.login_rreye);
        eyeIcon = findViewById(R.id.login_imgeye);
        loginButton = findViewById(R.id.login_btnlogin);

    }

    @Override
    protected void loadData() {
        titleText.setText(getText(R.string.login_log));
        loginLayout.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);

        closeLayout.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);

        enrollText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Links the account field to closeLayout through InputUtils; closeLayout clicks also come
        // back to onClick, which has no case for them.
        InputUtils.bindClearButton(accountEdit, closeLayout);

        // Stored login data and PreferenceHelper values are cleared on every load, so
        // HomePresenter finds no "user_id" and skips its user requests until a new login saves
        // one.
        PreferenceUtils.clearLogin(this);
        PreferenceHelper.clear();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btnlogin://登录
                StatusBarUtils.hideKeyboard(loginButton);
                // Nothing is read or sent unless both fields pass validateInput.
                if (validateInput()) {
                    username = ParamUtils.encode(accountEdit.getText().toString());
                    password = ParamUtils.encode(passwordEdit.getText().toString());
                    deviceToken = PreferenceUtils.getToken(this);
                    LoginBean loginBean = new LoginBean();
                    loginBean.setUsername(username);
                    loginBean.setPwd(password);
                    // With no saved device token, the literal "android" is saved and sent, so
                    // later logins reuse that same value.
                    if (TextUtils.isEmpty(deviceToken)) {
                        PreferenceUtils.saveToken(getApplicationContext(), "android");
                        deviceToken = "android";
                    }
                    loginBean.setDeviceToken(deviceToken);
                    // The request id 1 is the value onHandleMessage handles as the login reply.
                    ApiService.login(1, this, loginBean);
                }
                break;
            case R.id.login_ll://隐藏输入法
                StatusBarUtils.hideKeyboard(loginLayout);
                break;
            case R.id.login_rreye:
                // Both branches pass the current flag before flipping it: the first tap passes
                // true and leaves false, and the next passes false and leaves true.
                if (passwordVisible) {
                    InputUtils.togglePasswordVisibility(passwordVisible, passwordEdit, eyeIcon);
                    passwordVisible = false;
                } else {
                    InputUtils.togglePasswordVisibility(passwordVisible, passwordEdit, eyeIcon);
                    passwordVisible = true;
                }
                break;
            case R.id.login_tvenroll://注册
                Intent intentEnroll = new Intent(this, LoginEnrollActivity2.class);
                startActivity(intentEnroll);
                break;
            case R.id.login_tvforget://忘记密码
                Intent intentFor = new Intent(this, LoginForgetActivity2.class);
                startActivity(intentFor);
                break;
        }
    }

    private boolean validateInput() {
        // The account is checked first, so only one toast shows. For example, a five-character
        // account shows login_truePhone and returns false whatever the password is.
        if (accountEdit.getText().toString().trim().length() < 6) {
            ToastUtils.showToast(this, getString(R.string.login_truePhone));
        } else if (passwordEdit.getText().toString().trim().length() < 6) {
            ToastUtils.showToast(this, getString(R.string.login_truePass));
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bundle loginData = msg.getData();
                String loginJson = loginData.getString("json");
                // A response that parses to null skips every branch, so the user sees no message.
                final LoginBean loginBFean = GsonUtils.parseResponse(loginJson, LoginBean.class);
                LogUtils.logInfo("loginBean---" + loginBFean);
                if (loginBFean != null) {
                    if (loginBFean.getCode().equals("200")) {
                        ToastUtils.showToast(this, getString(R.string.login_success));
                        saveLoginInfo(loginBFean);
                        // The EventBusBean(2) event is posted after the login data is saved, so
                        // subscribers can read the new values.
                        EventBus.getDefault().post(new EventBusBean(2));
                        // HomeActivity starts 500 ms later with isLogin set to true, and finish
                        // removes this screen from the back stack.
                        loginButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                intent.putExtra("isLogin", true);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (loginBFean.getCode().equals("1005")) {
                        ToastUtils.showToast(this, getString(R.string.login_fail));
                    } else {
                        ToastUtils.showToast(this, loginBFean.getMsg());
                    }
                }
                break;
        }
    }

    private void saveLoginInfo(LoginBean loginBFean) {
        // The token goes into the separate "userToken" preference instance. The other fields use
        // the default instance that HomePresenter reads from.
        PreferenceHelper.getInstance("userToken").putString("userToken", loginBFean.getData().getToken());
        // The user id is encoded before saving, and HomePresenter sends this stored value
        // unchanged.
        PreferenceHelper.getInstance().putString("user_id", ParamUtils.encode(loginBFean.getData().getUser_id()));
        PreferenceHelper.getInstance().putString("head", loginBFean.getData().getHead_img());
        PreferenceHelper.getInstance().putString("username", username);
        PreferenceHelper.getInstance().putString("phone", loginBFean.getData().getAccount());
        PreferenceHelper.getInstance().putString("nickName", loginBFean.getData().getNick_name());
    }

    public void titleLeft(View view) {
        if (isTokenOut) {
            returnToHome();
        } else {
            onBackPressed();
        }
    }

    /**
     * The system back key follows the same rule as the title's left button.
     */
    @Override
    public void onBackPressed() {
        if (isTokenOut) {
            returnToHome();
        } else {
            super.onBackPressed();
        }
    }

    private void returnToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the activities already in the task, so
        // HomeActivity becomes the only screen left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        // ActivityLauncher's enter and exit animations replace the default transition for this
        // finish.
        overridePendingTransition(ActivityLauncher.enterAnim, ActivityLauncher.exitAnim);
    }
}
