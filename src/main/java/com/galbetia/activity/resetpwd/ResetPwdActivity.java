/*
 * Drives a password-reset screen. Three text fields feed a check that enables the confirm button.
 * Clicks hand the typed phone, code and password to ResetPwdPresenter, and the presenter calls
 * back through ResetPwdView. After a code is sent, showCountdown runs a once-per-second RxJava
 * timer that disables the code button, shows the seconds left and re-enables it on completion.
 * Besides the bound views, the only state kept here is passwordVisible, and the timer's observer
 * is registered in the presenter's disposables.
 */
package com.galbetia.activity.resetpwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.widget.ClearEditTextView;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.InputUtils;
import com.galbetia.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.TimeUnit;

public class ResetPwdActivity extends BaseCommonActivity implements ResetPwdView {
    @BindView(R.id.mobile_edit)
    ClearEditTextView mobileEdit;
    @BindView(R.id.code_edit)
    ClearEditTextView codeEdit;
    @BindView(R.id.get_code_tv)
    StateButton getCodeTv;
    @BindView(R.id.pwd_edit)
    ClearEditTextView pwdEdit;
    @BindView(R.id.eye_img)
    ImageView eyeImg;
    @BindView(R.id.sure_btn)
    StateButton sureBtn;
    /**
     * Passed to InputUtils.togglePasswordIconVisibility as the state before each tap on eyeImg,
     * then inverted and stored.
     */
    private boolean passwordVisible;

    @Override
    protected BasePresenter createPresenter() {
        // The base class keeps this as presenter, and the click handlers cast it back to
        // ResetPwdPresenter, so it must stay that type.
        return initSensors();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    protected ResetPwdPresenter initSensors() {
        return new ResetPwdPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each of the three fields re-runs onConfirmed after every edit, so the confirm button's
        // enabled state always follows the current text of all three.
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
    }

    /**
     * Enables sureBtn only when the trimmed phone has 7 or more characters, the code is non-empty
     * and the trimmed password has at least 6. For example, phone "1234567", code "1" and password
     * "abcdef" enable it, while a 6-character phone keeps it disabled.
     */
    private void onConfirmed() {
        if (mobileEdit.getText().toString().trim().length() > 6 && !TextUtils.isEmpty(codeEdit.getText()) && pwdEdit.getText().toString().trim().length() >= 6) {
            sureBtn.setEnabled(true);
        } else {
            sureBtn.setEnabled(false);
        }
    }

    @Override
    protected void initEvents() {

    }


    @OnClick({R.id.eye_img, R.id.get_code_tv, R.id.sure_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both branches pass the value from before the tap and then store its inverse.
            case R.id.eye_img:
                if (!passwordVisible) {
                    InputUtils.togglePasswordIconVisibility(passwordVisible, pwdEdit, eyeImg);
                    passwordVisible = true;
                } else {
                    InputUtils.togglePasswordIconVisibility(passwordVisible, pwdEdit, eyeImg);
                    passwordVisible = false;
                }
                break;
            // Sends the untrimmed phone text; the presenter rejects anything under 6 characters
            // before making a request.
            case R.id.get_code_tv:
                ((ResetPwdPresenter) presenter).requestCode(mobileEdit.getText().toString());
                break;
            // The presenter re-checks all three inputs and shows a toast for the first one that
            // fails.
            case R.id.sure_btn:
                ((ResetPwdPresenter) presenter).resetPassword(mobileEdit.getText().toString(), codeEdit.getText().toString(), pwdEdit.getText().toString());
                break;
        }
    }

    @Override
    public void showCountdown(int countdown) {
        showToast(getString(R.string.loginEnr_codeSuccess));
        startCountdown(countdown);
    }

    @Override
    public void onRtcError() {
        showToast(getString(R.string.login_reset));
        finish();
    }

    /**
     * 计时
     *
     * @param countdown
     */
    private void startCountdown(final int countdown) {
        // Its callbacks run on the main thread because of the observeOn below, so they can set
        // getCodeTv's text and enabled state directly. onComplete restores the button's idle label
        // and enables it again.
        DisposableObserver<Long> disposableObserver = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                showRemaining(aLong);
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

            void showRemaining(Long aLong) {
                LogUtils.logError("剩余时间" + aLong + "秒");
                getCodeTv.setText(aLong + "S");
            }
        };
        // Added to presenter.disposables before the subscription is made, so it is registered from
        // the moment the timer starts.
        presenter.disposables.add(disposableObserver);
        // interval emits 0, 1, 2 and so on, once a second, starting immediately. take keeps the
        // first countdown ticks, and map turns tick n into countdown - n. So a countdown of 60
        // shows 60S down to 1S and then completes.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take((long) countdown)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return countdown - aLong;
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                LogUtils.logError("开始了");
                // Runs at subscribe time, before the first tick, so the code button is already
                // disabled when the first number appears and stays disabled for the whole
                // countdown.
                getCodeTv.setEnabled(false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObserver);
    }
}
