/*
 * Runs the password-reset screen. The user picks a calling code from an asset list chosen by
 * language, requests a verification code for the phone, then submits phone, code and new password
 * through ApiService.resetPassword. The ApiService calls pass 4 and 5, the msg.what cases
 * onHandleMessage handles to start the resend countdown or, on a "200" reply, finish the screen.
 * Here the code request runs without validation. The list adapter is filled in initParams, so
 * initListeners must have loaded areaCodes before that.
 */
package com.galbetia.activity.login;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.magic.common.util.KeyboardUtils;
import com.galbetia.R;
import com.galbetia.adapter.ChooseAreaCodeAdapter;
import com.galbetia.base.BaseActivity;
import com.galbetia.bean.LoginBean;
import com.galbetia.bean.newbean.AreaCodeBean;
import com.galbetia.okhttps.ApiService;
import com.galbetia.utils.CodeCountDownTimer;
import com.galbetia.utils.ParamUtils;
import com.galbetia.utils.GsonUtils;
import com.galbetia.utils.InputUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;
import com.galbetia.utils.StatusBarUtils;
import com.galbetia.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class LoginForgetActivity2 extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private LinearLayout rootLayout; // 根布局
    private TextView titleText; // 标题
    private EditText phoneEt; //手机号
    private EditText codeEt; // 验证码输入
    private EditText passEt;  // 密码输入
    private TextView codeTv; //发送验证码
    private RelativeLayout closeLayout; //清空按钮
    private RelativeLayout eyeLayout;
    private ImageView eyeImage;
    private Button submitBtn; //点击提交
    private ConstraintLayout areaCodeLayout;
    private RecyclerView areaCodeRecycler;//地区列表栏
    private TextView areaCodeTv;//地区
    /**
     * Default calling code until a list item is picked in onItemClick.
     */
    private String areaCode = "+86";
    private List<AreaCodeBean> areaCodes;
    private ChooseAreaCodeAdapter areaCodeAdapter;

    @Override
    protected void initData() {
        // Must run before initParams so its findViewById calls find these views.
        setContentView(R.layout.activity_login_forget2);
    }


    @Override
    protected void initListeners() {
        Locale language = PreferenceUtils.getLanguage(LoginForgetActivity2.this);
        String area_json;
        // Only a Locale whose toString is exactly "en" loads the English list; null and every
        // other value load the Chinese one.
        if (language != null && language.toString().equals("en")) {
            area_json = readAssetFile(this, "area_code_en.json");
        } else { //其他
            area_json = readAssetFile(this, "area_code_zh.json");
        }
        // TypeToken keeps the List<AreaCodeBean> element type at runtime, so Gson creates
        // AreaCodeBean objects.
        areaCodes = new Gson().fromJson(area_json, new TypeToken<List<AreaCodeBean>>() {
        }.getType());
    }


    private static String readAssetFile(Context context, String FileName) {
        StringBuilder builder = new StringBuilder();
        String line;
        AssetManager asset = context.getAssets(); // 获得该应用的AssetManager
        // Lines are joined without separators and decoded with the platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(asset.open(FileName)))) {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString(); //读取完成后，立即将builder转换成String并return回去。
        } catch (IOException e) {
            // On failure the trace is printed and the partial or empty text read so far is
            // returned.
            e.printStackTrace();
        }
        return builder.toString();
    }


    @Override
    protected void initParams() {
        titleText = (TextView) findViewById(R.id.title_text);
        rootLayout = (LinearLayout) findViewById(R.id.loginFor_ll);// 根布局
        phoneEt = (EditText) findViewById(R.id.loginFor_edname); //手机号
        codeEt = (EditText) findViewById(R.id.loginFor_edcode);
        passEt = (EditText) findViewById(R.id.loginFor_edpass);
        codeTv = (TextView) findViewById(R.id.loginFor_tvcode); //发送验证码
        closeLayout = (RelativeLayout) findViewById(R.id.loginFor_rrclose);
        eyeLayout = (RelativeLayout) findViewById(R.id.loginFor_rreye);
        eyeImage = (ImageView) findViewById(R.id.loginFor_imgeye);
        submitBtn = (Button) findViewById(R.id.login_btnForget);

        areaCodeLayout = (ConstraintLayout) findViewById(R.id.area_code_con);
        // The panel gets a listener with no matching case, so taps on it do nothing rather than
        // passing to the views beneath.
        areaCodeLayout.setOnClickListener(this);
        areaCodeRecycler = (RecyclerView) findViewById(R.id.data_rv);
        areaCodeTv = (TextView) findViewById(R.id.choose_area_code_tv);
        areaCodeTv.setOnClickListener(this);

        //键盘弹出监听
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                // A keyboard taller than 300 closes the calling-code list; this is the counterpart
                // of the choose-code click hiding the keyboard.
                if (keyboardHeight > 300) {
                    if (areaCodeLayout.getVisibility() == View.VISIBLE) {
                        areaCodeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        //国家地区
        LinearLayoutManager manager = new LinearLayoutManager(this);
        areaCodeRecycler.setLayoutManager(manager);
        areaCodeAdapter = new ChooseAreaCodeAdapter();
        areaCodeRecycler.setAdapter(areaCodeAdapter);
        // This reads areaCodes, so initListeners must already have run.
        areaCodeAdapter.setNewData(areaCodes);
        areaCodeAdapter.setOnItemClickListener(this);
    }

    /**
     * Holds the state from before the next eye tap; it is passed to togglePasswordVisibility and
     * then flipped.
     */
    boolean passVisible = true;

    @Override
    protected void loadData() {
        titleText.setText(getText(R.string.login_forget));
        rootLayout.setOnClickListener(this); // 根布局
        eyeLayout.setOnClickListener(this); // 小眼睛
        codeTv.setOnClickListener(this); // 发送验证码
        submitBtn.setOnClickListener(this); //提交按钮
        //清空按钮
        InputUtils.bindClearButton(phoneEt, closeLayout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择国家地区
            case R.id.choose_area_code_tv:
                if (areaCodeLayout.getVisibility() != View.VISIBLE) {
                    areaCodeLayout.setVisibility(View.VISIBLE);
                }
                KeyboardUtils.hideKeyboard(LoginForgetActivity2.this);
                break;
            case R.id.loginFor_ll: // 根布局
                // Tapping empty space dismisses the keyboard.
                StatusBarUtils.hideKeyboard(rootLayout);
                break;
            case R.id.loginFor_rreye:
                if (passVisible) {
                    InputUtils.togglePasswordVisibility(passVisible, passEt, eyeImage);
                    passVisible = false;
                } else {
                    InputUtils.togglePasswordVisibility(passVisible, passEt, eyeImage);
                    passVisible = true;
                }
                break;
            case R.id.loginFor_tvcode: // 发送验证码
                // Sent with no check, so an empty phone is still submitted. The id is the encoded
                // string "2", while the phone goes unencoded.
                String phone = phoneEt.getText().toString();
                LoginBean user = new LoginBean();
                user.setUsername(phone);
                user.setId(ParamUtils.encode("2"));
                ApiService.sendCode(4, LoginForgetActivity2.this, user, areaCode);
                break;
            case R.id.login_btnForget: //提交
                if (initSensors()) {
                    // Only the code and password were validated. Phone, password and code are each
                    // encoded before being set on the LoginBean.
                    String usename = ParamUtils.encode(phoneEt.getText().toString());
                    String password = ParamUtils.encode(passEt.getText().toString());
                    String codeStr = ParamUtils.encode(codeEt.getText().toString());
                    LoginBean userBean = new LoginBean();
                    userBean.setUsername(usename);
                    userBean.setCode(codeStr);
                    userBean.setPwd(password);
                    ApiService.resetPassword(5, LoginForgetActivity2.this, userBean, areaCode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 4: // 发送验证码返回
                String result = msg.getData().getString("json");
                LoginBean user1 = GsonUtils.parseResponse(result, LoginBean.class);
                // Logs the parsed object, not the raw JSON.
                LogUtils.logInfo("loginForget-----" + user1);
                if (user1 == null) {
                    break;
                }
                if (user1.getCode().equals("200")) {
                    // Appending "000" multiplies the ttl by 1000, e.g. 90 becomes 90000 for the
                    // countdown on codeTv.
                    Long longTime = Long.parseLong(user1.getData().getTtl() + "000");
                    CodeCountDownTimer codeCountDownTimer = new CodeCountDownTimer(codeTv, longTime, LoginForgetActivity2.this);
                    codeCountDownTimer.start();
                    ToastUtils.showToast(this, getString(R.string.loginEnr_codeSuccess));
                } else {
                    ToastUtils.showToast(LoginForgetActivity2.this, user1.getMsg());
                }
                break;
            case 5: // 重置密码返回
                String result2 = msg.getData().getString("json");
                LoginBean user2 = GsonUtils.parseResponse(result2, LoginBean.class);
                if (user2 == null) {
                    break;
                }
                if (user2.getCode().equals("200")) {
                    ToastUtils.showToast(LoginForgetActivity2.this, getString(R.string.login_reset));
                    // Success only finishes this screen, which returns to the activity that opened
                    // it.
                    finish();
                } else {
                    ToastUtils.showToast(LoginForgetActivity2.this, user2.getMsg());
                }
                break;
            default:
                break;
        }
    }

    private boolean initSensors() {//对输入内容进行判断，正确返回true，错误提示toast并返回false
        // Stops at the first failure with one toast. The order is: empty code, empty password,
        // then a trimmed password under 6 characters; e.g. "12345" fails the length check. The
        // phone is not checked here.
        if (codeEt.getText().toString().trim().equals("")) {
            ToastUtils.showToast(LoginForgetActivity2.this, getString(R.string.login_code));
        } else if (passEt.getText().toString().trim().equals("")) {
            ToastUtils.showToast(LoginForgetActivity2.this, getString(R.string.loginEnr_newPass));
        } else if (passEt.getText().toString().trim().length()<6) {
            ToastUtils.showToast(LoginForgetActivity2.this, getString(R.string.login_truePass));
        } else {
            return true;
        }
        return false;
    }

    /**
     * 左键
     *
     * @param view
     */
    public void titleLeft(View view) {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Prefixes the item's value with "+", e.g. 1 gives "+1", then shows it and closes the
        // list.
        areaCode = "+" + ((AreaCodeBean) areaCodeAdapter.getItem(position)).getValue();
        areaCodeTv.setText(areaCode);
        areaCodeLayout.setVisibility(View.GONE);
    }
}
