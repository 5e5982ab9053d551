/*
 * Runs the sign-up screen. It loads a country calling-code list from an asset file chosen by
 * language, builds the agreement text with tappable links, and validates the nickname, phone,
 * password pair and agreement tick. It then sends either a verification-code request or a
 * registration request through ApiService. The first argument of each ApiService call matches a
 * msg.what case in onHandleMessage, which starts the resend countdown, opens the agreement page,
 * or moves to LoginActivity on success. The chosen calling code lives in areaCode and goes with
 * both requests. areaCodes is filled in initListeners and read by the adapter in loadData, so
 * initListeners must run first.
 */
package com.galbetia.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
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
import com.galbetia.bean.AgreementBean;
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

public class LoginEnrollActivity2 extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView titleText;   //标题
    private LinearLayout rootLayout;   //根布局
    private EditText nickEt;   //昵称
    private EditText phoneEt;  // 手机号
    private EditText codeEt;  // 验证码
    private TextView codeTv;  //倒计时textview
    private TextView agreeTv; //同意协议
    private EditText passEt; // 密码
    private EditText agnPassEt;  // 再次输入
    private Button enrollBtn; //  注册按钮
    private RelativeLayout nickCloseLayout; //关闭输入按钮
    private RelativeLayout phoneCloseLayout; //关闭输入按钮
    private RelativeLayout eyeLayout; //小眼睛layout
    private RelativeLayout agnEyeLayout; //小眼睛layout
    private ImageView eyeImage; // 小眼睛
    private ImageView agnEyeImage; // 小眼睛
    private ImageView agreeImage; // 是否同意
    private String nickname; // 昵称
    private String phone;  // 手机号
    private String password; // 密码
    private String verifyCode;  // 验证码
    private String authCode;
    /**
     * Holds 0 or 1, set by whichever agreement link was tapped last and read when the agreement
     * reply arrives: 0 sends the type "enroll", anything else sends "gdpr".
     */
    private int agreementType = 0; //判断协议类型
    private ConstraintLayout areaCodeLayout;
    private RecyclerView recyclerView;
    private TextView chooseAreaCodeTv;//国家地区
    /**
     * Starts as "+86" and keeps its "+" prefix; it is replaced only in onItemClick and is sent
     * with both the code request and the register request.
     */
    private String areaCode = "+86";//默认
    /**
     * Parsed from the asset JSON in initListeners and later handed to areaCodeAdapter in loadData.
     */
    private List<AreaCodeBean> areaCodes;
    private ChooseAreaCodeAdapter areaCodeAdapter;


    @Override
    protected void initData() {
        // This must run before initParams, whose findViewById lookups resolve against this layout.
        setContentView(R.layout.activity_login_enroll2);
    }

    @Override
    protected void initListeners() {
        Locale language = PreferenceUtils.getLanguage(LoginEnrollActivity2.this);
        String area_json;
        // Only a Locale whose toString is exactly "en" picks the English file; null, "en_US" and
        // every other value fall through to the Chinese list.
        if (language != null && language.toString().equals("en")) {
            area_json = readAssetFile(this, "area_code_en.json");
        } else { //其他
            area_json = readAssetFile(this, "area_code_zh.json");
        }
        // The anonymous TypeToken subclass keeps the generic type List<AreaCodeBean> at runtime,
        // so Gson builds AreaCodeBean elements rather than plain maps.
        areaCodes = new Gson().fromJson(area_json, new TypeToken<List<AreaCodeBean>>() {
        }.getType());


    }


    @Override
    protected void initParams() {
        titleText = (TextView) findViewById(R.id.title_text);
        rootLayout = (LinearLayout) findViewById(R.id.loginEnr_ll);
        nickEt = (EditText) findViewById(R.id.loginEnr_ednick);
        phoneEt = (EditText) findViewById(R.id.loginEnr_edPhone);
        codeEt = (EditText) findViewById(R.id.loginEnr_edcode);
        codeTv = (TextView) findViewById(R.id.loginEnr_tvcode);
        agreeTv = (TextView) findViewById(R.id.loginEnr_tvAgree);
        passEt = (EditText) findViewById(R.id.loginEnr_edpass);
        agnPassEt = (EditText) findViewById(R.id.loginEnr_edagain);
        enrollBtn = (Button) findViewById(R.id.login_btnenroll);
        nickCloseLayout = (RelativeLayout) findViewById(R.id.loginEnr_rrnickclose);
        phoneCloseLayout = (RelativeLayout) findViewById(R.id.loginEnr_rrclose);
        eyeLayout = (RelativeLayout) findViewById(R.id.loginEnr_rreye);
        agnEyeLayout = (RelativeLayout) findViewById(R.id.loginEnr_rragneye);
        eyeImage = (ImageView) findViewById(R.id.loginEnr_imgeye);
        agnEyeImage = (ImageView) findViewById(R.id.loginEnr_imgagneye);
        agreeImage = (ImageView) findViewById(R.id.loginEnr_imgAgree);

        areaCodeLayout = (ConstraintLayout) findViewById(R.id.area_code_con);
        // The panel gets this listener, but onClick has no case for its id, so taps on the panel
        // are consumed with no effect instead of reaching the views beneath it.
        areaCodeLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.data_rv);
        chooseAreaCodeTv = (TextView) findViewById(R.id.choose_area_code_tv);
        chooseAreaCodeTv.setOnClickListener(this);

        //键盘弹出监听
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {
                // A height over 300 is treated as the keyboard being open, and the calling-code
                // list is closed then. This is the counterpart of the choose-code click, which
                // hides the keyboard when it opens the list, so the two never show together.
                if (keyboardHeight > 300) {
                    if (areaCodeLayout.getVisibility() == View.VISIBLE) {
                        areaCodeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Each eye flag holds the state from before the next tap. It is passed to
     * InputUtils.togglePasswordVisibility and only then flipped, so the helper receives true,
     * false, true and so on for successive taps.
     */
    boolean passVisible = true;
    boolean agnPassVisible = true;
    /**
     * Must be true for initSensors to pass; only a tap on agreeImage toggles it.
     */
    boolean agreeChecked = false;

    @Override
    protected void loadData() {
        titleText.setText(getText(R.string.login_enroll));
        rootLayout.setOnClickListener(this);

        codeTv.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        agnEyeLayout.setOnClickListener(this);
        enrollBtn.setOnClickListener(this);
        agnEyeImage.setOnClickListener(this);
        agreeImage.setOnClickListener(this);

        //不同语言显示不同协议内容
        Locale language = PreferenceUtils.getLanguage(LoginEnrollActivity2.this);
        // The span offsets below are character positions in the loginEnr_agree text for each
        // language. If that text changes they must be moved, because setSpan throws when an end
        // passes the string length.
        SpannableString spannableString = new SpannableString(getString(R.string.loginEnr_agree));
        if (language != null && language.toString().equals("en")) {
            // From index 7 to the end the text is drawn 1.1 times larger. The English links then
            // cover 22–50 and 50–70, which share the boundary at 50.
            spannableString.setSpan(new RelativeSizeSpan(1.1f), 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan span1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(LoginEnrollActivity2.this, R.color.blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // The type is stored before the request because the reply handler reads it to
                    // choose the extra. 28673 is the msg.what that the reply is matched against in
                    // onHandleMessage.
                    agreementType = 0;
                    ApiService.getAgreement(28673, LoginEnrollActivity2.this, 2);
                }
            };
            spannableString.setSpan(span1, 22, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan span2 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(LoginEnrollActivity2.this, R.color.blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    agreementType = 1;
                    ApiService.getAgreement(28673, LoginEnrollActivity2.this, 8);
                }
            };
            spannableString.setSpan(span2, 50, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The Chinese text gets the same size span but links 7–17 and 17–23, and passes
            // different last arguments to getAgreement than the English branch.
            spannableString.setSpan(new RelativeSizeSpan(1.1f), 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan span1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(LoginEnrollActivity2.this, R.color.blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    agreementType = 0;
                    ApiService.getAgreement(28673, LoginEnrollActivity2.this, 1);
                }
            };
            spannableString.setSpan(span1, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan span2 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(LoginEnrollActivity2.this, R.color.blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    agreementType = 1;
                    ApiService.getAgreement(28673, LoginEnrollActivity2.this, 7);
                }
            };
            spannableString.setSpan(span2, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreeTv.setText(spannableString);
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // links would be drawn but would not react.
        agreeTv.setMovementMethod(LinkMovementMethod.getInstance());

        //清空按钮
        InputUtils.bindClearButton(nickEt, nickCloseLayout);
        InputUtils.bindClearButton(phoneEt, phoneCloseLayout);

        //国家地区
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        areaCodeAdapter = new ChooseAreaCodeAdapter();
        recyclerView.setAdapter(areaCodeAdapter);
        // This relies on areaCodes having been set in initListeners before loadData runs.
        areaCodeAdapter.setNewData(areaCodes);
        areaCodeAdapter.setOnItemClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择国家地区
            case R.id.choose_area_code_tv:
                // Opens the calling-code list and hides the keyboard; the keyboard listener closes
                // the list again if the keyboard comes back.
                if (areaCodeLayout.getVisibility() != View.VISIBLE) {
                    areaCodeLayout.setVisibility(View.VISIBLE);
                }
                KeyboardUtils.hideKeyboard(LoginEnrollActivity2.this);
                break;
            case R.id.loginEnr_imgAgree: // 是否同意协议
                if (!agreeChecked) {
                    agreeImage.setImageResource(R.drawable.login_read);
                    agreeChecked = true;
                } else {
                    agreeImage.setImageResource(R.drawable.login_unread);
                    agreeChecked = false;
                }
                break;
            case R.id.loginEnr_ll: // 根布局
                // Tapping empty space on the root layout dismisses the keyboard.
                StatusBarUtils.hideKeyboard(rootLayout);
                break;
            case R.id.loginEnr_rragneye: // 再次输入密码眼睛
            case R.id.loginEnr_imgagneye:
                if (agnPassVisible) {
                    InputUtils.togglePasswordVisibility(agnPassVisible, agnPassEt, agnEyeImage);
                    agnPassVisible = false;
                } else {
                    InputUtils.togglePasswordVisibility(agnPassVisible, agnPassEt, agnEyeImage);
                    agnPassVisible = true;
                }
                break;
            case R.id.loginEnr_rreye: //输入密码眼睛
                if (passVisible) {
                    InputUtils.togglePasswordVisibility(passVisible, passEt, eyeImage);
                    passVisible = false;
                } else {
                    InputUtils.togglePasswordVisibility(passVisible, passEt, eyeImage);
                    passVisible = true;
                }
                break;
            case R.id.loginEnr_tvcode: // 发送验证码
                // The code request is sent only after the whole form passes initSensors, so a
                // nickname, matching passwords and the agreement tick are all needed before a code
                // can be requested. The phone goes unencoded here, while the id is encoded.
                if (initSensors()) {
                    LoginBean user = new LoginBean();
                    user.setUsername(phoneEt.getText().toString());
                    user.setId(ParamUtils.encode("1"));
                    ApiService.sendCode(2, LoginEnrollActivity2.this, user, areaCode);
                }
                break;
            case R.id.login_btnenroll: //注册
                // The trimmed value is used only for the empty check. The next block re-reads the
                // untrimmed text and overwrites verifyCode with its encoded form.
                verifyCode = codeEt.getText().toString().trim();
                if (initSensors() && !TextUtils.isEmpty(verifyCode)) {
                    // Each field passes through ParamUtils.encode before it is put on the
                    // LoginBean; the calling code travels separately as areaCode.
                    nickname = ParamUtils.encode(nickEt.getText().toString());
                    verifyCode = ParamUtils.encode(codeEt.getText().toString()); // 验证码
                    phone = ParamUtils.encode(phoneEt.getText().toString());
                    password = ParamUtils.encode(passEt.getText().toString());
                    LoginBean user = new LoginBean();
                    user.setName(nickname);
                    user.setUsername(phone);
                    user.setCode(verifyCode);
                    user.setPwd(password);
                    ApiService.register(3, LoginEnrollActivity2.this, user, areaCode);
                } else {
                    // Reached in two cases: after initSensors has already shown its own message,
                    // and when every other field passes but the code is empty.
                    ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.loginEnr_unfinish));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 2: //获取验证码返回
                String jsonStr1 = msg.getData().getString("json");
                LogUtils.logInfo("LoginEnrollActivity-------" + jsonStr1);
                // A null parse result is skipped with no message. Otherwise the code string "200"
                // starts the countdown, and any other code shows the server's msg.
                LoginBean user = GsonUtils.parseResponse(jsonStr1, LoginBean.class);
                if (user != null) {
                    if (user != null && user.getCode().equals("200")) {
                        // Appending "000" to the ttl text multiplies it by 1000, e.g. a ttl of 60
                        // becomes 60000, which is the duration handed to the countdown on codeTv.
                        Long longTime = Long.parseLong(user.getData().getTtl() + "000");
                        CodeCountDownTimer codeCountDownTimer = new CodeCountDownTimer(codeTv, longTime, LoginEnrollActivity2.this);
                        codeCountDownTimer.start();
                        ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.loginEnr_codeSuccess));
                    } else {
                        ToastUtils.showToast(LoginEnrollActivity2.this, user.getMsg());
                    }
                }
                break;
            case 3: // 注册返回
                String result2 = msg.getData().getString("json");
                LoginBean enroll = GsonUtils.parseResponse(result2, LoginBean.class);
                if (enroll == null) {
                    break;
                }
                // On success LoginActivity is started and this screen is finished, so Back does
                // not return to the filled-in form.
                if (enroll.getCode().equals("200")) {
                    ToastUtils.showToast(this, getString(R.string.loginEnr_success));
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(this, enroll.getMsg());
                }
                break;
            case 28673:  // 获取协议地址
                String jsonAgreeStr = msg.getData().getString("json");
                AgreementBean agreementBean = GsonUtils.parseResponse(jsonAgreeStr, AgreementBean.class);
                // AgreementBean's code is compared as a number, unlike LoginBean's string "200".
                // The url from the reply and a type derived from agreementType are passed on to
                // LoginAgreeActivity.
                if (agreementBean != null && agreementBean.getCode() == 200) {
                    Intent intent = new Intent(LoginEnrollActivity2.this, LoginAgreeActivity.class);
                    if (agreementType == 0) {
                        intent.putExtra("type", "enroll");
                    } else {
                        intent.putExtra("type", "gdpr");
                    }
                    intent.putExtra("url", agreementBean.getData().getAgreement_url());
                    startActivity(intent);
                } else if (agreementBean != null) {
                    ToastUtils.showToast(LoginEnrollActivity2.this, agreementBean.getMsg());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast. The order
     * is: a phone of at least 6 trimmed characters, a non-empty nickname, a non-empty password of
     * at least 6 trimmed characters, both password fields equal, then the agreement tick. For
     * example, a 5-digit phone fails first even if every other field is empty.
     */
    private boolean initSensors() {//对注册内容进行判断，正确返回true，错误提示toast并返回false
        if (phoneEt.getText().toString().trim().length() < 6) {
            ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.login_truePhone));
        } else if (nickEt.getText().toString().trim().equals("")) {
            ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.loginEnr_nickInput));
        } else if (passEt.getText().toString().trim().equals("")) {
            ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.loginEnr_newPass));
        } else if (passEt.getText().toString().trim().length() < 6) {
            ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.login_truePass));
        } else if (!passEt.getText().toString().equals(agnPassEt.getText().toString())) {
            ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.loginEnr_failPass));
        } else if (!passEt.getText().toString().trim().equals(agnPassEt.getText().toString().trim())) {
            ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.loginEnr_failPass));
        } else {
            if (!agreeChecked) {
                ToastUtils.showToast(LoginEnrollActivity2.this, getString(R.string.loginEnr_failAgree));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    private void saveUserInfo(LoginBean user) {
        // Copies four fields from user.getData() into preferences; getData() must not be null.
        PreferenceUtils.saveUserId(LoginEnrollActivity2.this, user.getData().getUser_id());
        PreferenceUtils.savePhone(LoginEnrollActivity2.this, user.getData().getAccount());
        PreferenceUtils.saveNickName(LoginEnrollActivity2.this, user.getData().getNick_name());
        PreferenceUtils.saveHead(LoginEnrollActivity2.this, user.getData().getHead_img());
    }

    /**
     * 左键
     *
     * @param view
     */
    public void titleLeft(View view) {
        finish();
    }

    //读取assets文件内容
    private static String readAssetFile(Context context, String FileName) {
        // readLine drops line breaks, so lines are joined with nothing between them; JSON still
        // parses because newlines there are only whitespace. Bytes are decoded with the platform
        // default charset.
        StringBuilder builder = new StringBuilder();
        String line;
        AssetManager asset = context.getAssets(); // 获得该应用的AssetManager
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(asset.open(FileName)))) {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString(); //读取完成后，立即将builder转换成String并return回去。
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the keyboard listener added in initParams.
        KeyboardUtils.removeKeyboardListener(getWindow());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The chosen item's value gets a "+" prefix, e.g. a value of 44 gives "+44". The result is
        // shown, kept for the next request, and the list is closed.
        areaCode = "+" + ((AreaCodeBean) areaCodeAdapter.getItem(position)).getValue();
        chooseAreaCodeTv.setText(areaCode);
        areaCodeLayout.setVisibility(View.GONE);
    }
}
