/*
 * Connects ResetPwdActivity's layout to its fields and click handler. The constructor looks up
 * each required view by id and stores it into the activity's fields. It routes clicks on the code
 * button, eye icon and confirm button to onViewClicked through DebouncingOnClickListener. unbind
 * reverses this: it nulls the activity's fields, detaches the three listeners, and may run only
 * once.
 */
package com.galbetia.activity.resetpwd;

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

public class ResetPwdActivity_ViewBinding<T extends ResetPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the click listeners set in the constructor; the activity's
   * own fields are nulled separately.
   */
  private View getCodeView;

  private View eyeImgView;

  private View sureBtnView;

  @UiThread
  public ResetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent from source or
    // the view has another type, so a mismatched layout fails here at bind time.
    target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.mobile_edit, "field 'mobileEdit'", ClearEditTextView.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'codeEdit'", ClearEditTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.get_code_tv, "field 'getCodeTv' and method 'onViewClicked'");
    target.getCodeTv = Utils.castView(view, R.id.get_code_tv, "field 'getCodeTv'", StateButton.class);
    getCodeView = view;
    // The debouncing listener drops a repeat click that arrives before the main loop runs again,
    // so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwdEdit'", ClearEditTextView.class);
    view = Utils.findRequiredView(source, R.id.eye_img, "field 'eyeImg' and method 'onViewClicked'");
    target.eyeImg = Utils.castView(view, R.id.eye_img, "field 'eyeImg'", ImageView.class);
    eyeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_btn, "field 'sureBtn' and method 'onViewClicked'");
    target.sureBtn = Utils.castView(view, R.id.sure_btn, "field 'sureBtn'", StateButton.class);
    sureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call stops here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mobileEdit = null;
    target.codeEdit = null;
    target.getCodeTv = null;
    target.pwdEdit = null;
    target.eyeImg = null;
    target.sureBtn = null;

    // Each listener is detached before its reference is dropped, so the views keep no callback
    // into the activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    eyeImgView.setOnClickListener(null);
    eyeImgView = null;
    sureBtnView.setOnClickListener(null);
    sureBtnView = null;

    this.target = null;
  }
}
