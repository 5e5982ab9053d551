/*
 * Registration screen: the user enters a nickname, a phone number, a password twice and an SMS
 * code, and ticks an agreement box. The buttons forward the raw field values to RegistPresenter,
 * which validates them and calls the server. Five text watchers keep the register button enabled
 * only while the fields look complete. The presenter calls back through RegistView to start a
 * resend countdown, open an agreement page, or move to the login screen after a successful
 * registration. The countdown is an RxJava interval whose observer is registered with the
 * presenter's disposables.
 */
package com.galbetia.activity.regist;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.widget.ClearEditTextView;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.login.LoginAgreeActivity;
import com.galbetia.activity.login.login.LoginNewActivity;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.InputUtils;
import com.galbetia.utils.LogUtils;
import com.galbetia.utils.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RegistNewActivity extends BaseCommonActivity implements RegistView {

    @BindView(R.id.account_edit)
    ClearEditTextView accountEdit;
    @BindView(R.id.mobile_edit)
    ClearEditTextView mobileEdit;
    @BindView(R.id.pwd_edit)
    ClearEditTextView pwdEdit;
    @BindView(R.id.eye_img)
    ImageView eyeImg;
    @BindView(R.id.enter_pwd_edit)
    ClearEditTextView enterPwdEdit;
    @BindView(R.id.enter_eye_img)
    ImageView enterEyeImg;
    @BindView(R.id.code_edit)
    ClearEditTextView codeEdit;
    @BindView(R.id.get_code_tv)
    StateButton getCodeTv;
    @BindView(R.id.regist_btn)
    StateButton registBtn;
    @BindView(R.id.agree_img)
    ImageView agreeImg;
    @BindView(R.id.segment_tv)
    TextView segmentTv;

    /**
     * Each flag holds the current state of its toggle and is flipped after every click. All start
     * false, meaning the password is hidden and the agreement unticked.
     */
    private boolean pwdVisible;
    private boolean enterPwdVisible;

    private boolean agreeChecked;

    @Override
    protected BasePresenter createPresenter() {
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected RegistPresenter initSensors() {
        return new RegistPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_new;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Locale locale = PreferenceUtils.getLanguage(this);

        SpannableString spannableString =
                new SpannableString(getString(R.string.loginEnr_agree));
        // The enlarged and clickable ranges are fixed character offsets into loginEnr_agree, so
        // they must match that string's text in each language. Changing the resource wording means
        // changing these numbers.
        if(locale != null && locale instanceof Locale && locale.toString().equals("en")){
            // From offset 7 to the end the text is drawn 1.1 times larger. The link covers offsets
            // 22 to 50 and requests agreement type 2.
            spannableString.setSpan(new RelativeSizeSpan(1.1f), 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context,R.color.blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    ((RegistPresenter)presenter).requestAgreement(2);
                }
            }, 22, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // In every other language the link covers only offsets 7 to 17 and requests agreement
            // type 1.
            spannableString.setSpan(new RelativeSizeSpan(1.1f), 7, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context,R.color.blue));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    ((RegistPresenter)presenter).requestAgreement(1);
                }
            }, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        segmentTv.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        segmentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Each of the five inputs re-runs onConfirmed after every edit, so the button state always
        // follows the current text.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onConfirmed();
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onConfirmed();
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onConfirmed();
            }
        });
        enterPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onConfirmed();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onConfirmed();
            }
        });
    }


    /**
     * 根据输入判断注册按钮是否可用
     */
    private void onConfirmed() {
        String account = accountEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String enterPwd = enterPwdEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Uses trimmed text. The nickname must be non-blank, and the phone, both passwords and the
        // code need at least 6 characters each; a 5-digit code, for example, keeps the button
        // disabled. This only gates the button; the full checks happen in RegistPresenter.
        if (TextUtils.isEmpty(account) || mobile.length() < 6 || pwd.length() < 6 || enterPwd.length() < 6 || code.length() < 6) {
            registBtn.setEnabled(false);
        } else {
            registBtn.setEnabled(true);
        }
    }

    @Override
    protected void initEvents() {
    }

    @OnClick({R.id.agree_img, R.id.eye_img, R.id.enter_eye_img, R.id.get_code_tv, R.id.regist_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.agree_img:
                // Flips both the tick icon and agreeChecked. That flag is passed to the presenter
                // with every code request and registration.
                if (!agreeChecked) {
                    agreeImg.setImageResource(R.mipmap.icon_agree);
                    agreeChecked = true;
                } else {
                    agreeImg.setImageResource(R.mipmap.icon_not_agree);
                    agreeChecked = false;
                }
                break;
            case R.id.eye_img:
                // togglePasswordIconVisibility receives the state from before the click, and the
                // flag is flipped afterwards. Both branches make the same call and differ only in
                // the new flag value.
                if (!pwdVisible) {
                    InputUtils.togglePasswordIconVisibility(pwdVisible, pwdEdit, eyeImg);
                    pwdVisible = true;
                } else {
                    InputUtils.togglePasswordIconVisibility(pwdVisible, pwdEdit, eyeImg);
                    pwdVisible = false;
                }
                break;
            case R.id.enter_eye_img:
                // Same pattern for the confirmation password field.
                if (!enterPwdVisible) {
                    InputUtils.togglePasswordIconVisibility(enterPwdVisible, enterPwdEdit, enterEyeImg);
                    enterPwdVisible = true;
                } else {
                    InputUtils.togglePasswordIconVisibility(enterPwdVisible, enterPwdEdit, enterEyeImg);
                    enterPwdVisible = false;
                }
                break;
            // Sends the untrimmed form values, so the presenter validates them exactly as it does
            // for registration; the code field is not needed here.
            case R.id.get_code_tv:
                ((RegistPresenter)presenter).requestCode(accountEdit.getText().toString(),
                        mobileEdit.getText().toString(), pwdEdit.getText().toString()
                        , enterPwdEdit.getText().toString(), agreeChecked);
                break;
            // Also passes the code, which the presenter checks for emptiness after the shared
            // validation.
            case R.id.regist_btn:
                ((RegistPresenter)presenter).register(accountEdit.getText().toString(),
                        mobileEdit.getText().toString(), pwdEdit.getText().toString()
                        , enterPwdEdit.getText().toString(), codeEdit.getText().toString(), agreeChecked);
                break;
        }
    }

    @Override
    public void showCountdown(int count) {
        showToast(getString(R.string.loginEnr_codeSuccess));
        startCountdown(count);
    }

    @Override
    public void onRtcError() {
        showToast(getString(R.string.loginEnr_success));
        startActivity3(LoginNewActivity.class);
        finish();
    }

    @Override
    public void showAgreement(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "enroll");
        bundle.putString("url", url);
        startActivity2(LoginAgreeActivity.class,bundle);
    }

    /**
     * The interval emits once a second, starting immediately. take(count) stops after count ticks,
     * and map turns tick n into count minus n. For count 60 the button shows 60S, 59S and so on
     * down to 1S, then onComplete re-enables it with the send-code text.
     */
    private void startCountdown(int count) {
        DisposableObserver disposableObserver = new DisposableObserver() {
            @Override
            public void onNext(Object o) {
                long leftTime = (Long) o;
                LogUtils.logError("剩余时间" + leftTime + "秒");
                getCodeTv.setText(leftTime + "S");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                getCodeTv.setEnabled(true);
                getCodeTv.setText("发送验证码");
            }
        };
        ((RegistPresenter)presenter).disposables.add(disposableObserver);// 交给 presenter 统一管理
        Observable.interval(0, 1L,
                TimeUnit.SECONDS)
                .take(count)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return count - aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        LogUtils.logError("开始了");
                        getCodeTv.setEnabled(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
    }
}
