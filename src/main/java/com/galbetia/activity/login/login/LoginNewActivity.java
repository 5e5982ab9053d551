/*
 * Drives the login form. The button is enabled only while both the mobile and password fields hold
 * at least six non-space characters. A tap on it hides the keyboard and passes both texts to
 * LoginPresenter. When the presenter reports success through onRtcError, the screen toasts, opens
 * HomeActivity and finishes. The eye icon toggles password visibility, and two text links open
 * password reset and registration.
 */
package com.galbetia.activity.login.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.magic.common.widget.ClearEditTextView;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.activity.home.HomeActivity;
import com.galbetia.activity.regist.RegistNewActivity;
import com.galbetia.activity.resetpwd.ResetPwdActivity;
import com.galbetia.mvp.BaseCommonActivity;
import com.galbetia.mvp.BasePresenter;
import com.galbetia.utils.InputUtils;
import com.galbetia.utils.StatusBarUtils;
import com.galbetia.utils.ToastUtils;

/**
 * 新登录页
 */
public class LoginNewActivity extends BaseCommonActivity implements LoginView {
  @BindView(R.id.mobile_edit)
  ClearEditTextView mobileEdit;
  @BindView(R.id.eye_img)
  ImageView eyeImg;
  @BindView(R.id.login_btn)
  StateButton loginBtn;
  @BindView(R.id.pwd_edit)
  ClearEditTextView pwdEdit;

  /**
   * Holds the password visibility state from before the tap; it is passed to InputUtils first and
   * then flipped.
   */
  private boolean passwordVisible = false;

  /**
   * The login click casts presenter to LoginPresenter, so any override of initSensors must still
   * return one.
   */
  @Override protected BasePresenter createPresenter() {
    return initSensors();
  }

  @Override protected String getTitleText() {
    return null;
  }

  protected LoginPresenter initSensors() {
    return new LoginPresenter(this, this);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_login_new;
  }

  @Override protected void initView() {

  }

  @Override protected void initData(Bundle savedInstanceState) {
    // Both watchers rerun the same check after every edit, so the button follows whichever field
    // changed last.
    mobileEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        onConfirmed();
      }
    });

    pwdEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        onConfirmed();
      }
    });
  }

  private void onConfirmed() {
    // The value is trimmed before counting, so "12345 " has 5 characters and disables the button,
    // while "123456" enables it; before the first edit, the button's state comes from the layout.
    boolean firstValid = mobileEdit.getText().toString().trim().length() >= 6;
    boolean secondValid = pwdEdit.getText().toString().trim().length() >= 6;
    if (firstValid && secondValid) {
      loginBtn.setEnabled(true);
    } else {
      loginBtn.setEnabled(false);
    }
  }

  @Override protected void initEvents() {

  }

  /**
   * Called by LoginPresenter only after a successful login, so this is the success path despite
   * its name.
   */
  @Override public void onRtcError() {
    ToastUtils.showToast(this, getString(R.string.login_success));
    startActivity3(HomeActivity.class);
    finish();
  }

  @OnClick({
      R.id.eye_img, R.id.login_btn, R.id.login_tvforget, R.id.regist_tv,
  }) public void onViewClicked(
      View view) {
    switch (view.getId()) {
      case R.id.login_tvforget:
        startActivity3(ResetPwdActivity.class);
        break;
      case R.id.regist_tv:
        startActivity3(RegistNewActivity.class);
        break;
      case R.id.login_btn:
        // The untrimmed texts are sent; the presenter trims them again for its own length check.
        StatusBarUtils.hideKeyboard(loginBtn);
        ((LoginPresenter) presenter).login(
            mobileEdit.getText().toString(), pwdEdit.getText().toString());
        break;
      case R.id.eye_img:
        // Both branches pass the current value before flipping it, so InputUtils always receives
        // the state from before the tap.
        if (!passwordVisible) {
          InputUtils.togglePasswordIconVisibility(passwordVisible, pwdEdit, eyeImg);
          passwordVisible = true;
        } else {
          InputUtils.togglePasswordIconVisibility(passwordVisible, pwdEdit, eyeImg);
          passwordVisible = false;
        }
        break;
    }
  }
}
