/*
 * Binds the login layout's fields into LoginNewActivity and sends clicks on four views to its
 * onViewClicked: the eye icon, the login button, the registration link and the forgot-password
 * link. unbind clears the fields and detaches all four listeners, and a second call throws.
 */
package com.galbetia.activity.login.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.ClearEditTextView;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class LoginNewActivity_ViewBinding<T extends LoginNewActivity> implements Unbinder {
  protected T target;

  /**
   * Four views are kept for unbinding; the registration and forgot-password links have no field in
   * the activity, so these are the only references to them.
   */
  private View eyeImgView;
  private View loginBtnView;
  private View registTvView;
  private View forgetTvView;

  @UiThread
  public LoginNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Missing views or views of the wrong type throw at bind time, naming the field.
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.mobile_edit, "field 'mobileEdit'", ClearEditTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.eye_img, "field 'eyeImg' and method 'onViewClicked'");
    target.eyeImg = Utils.castView(view, R.id.eye_img, "field 'eyeImg'", ImageView.class);
    eyeImgView = view;
    // Debouncing stops a rapid double tap from toggling the password twice or sending two login
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", StateButton.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwdEdit'", ClearEditTextView.class);
    // This view is bound for its click only; the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.regist_tv, "method 'onViewClicked'");
    registTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tvforget, "method 'onViewClicked'");
    forgetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mobileEdit = null;
    target.eyeImg = null;
    target.loginBtn = null;
    target.pwdEdit = null;

    // Each listener is removed so the views no longer reach the activity through the anonymous
    // listener classes.
    eyeImgView.setOnClickListener(null);
    eyeImgView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registTvView.setOnClickListener(null);
    registTvView = null;
    forgetTvView.setOnClickListener(null);
    forgetTvView = null;

    this.target = null;
  }
}
