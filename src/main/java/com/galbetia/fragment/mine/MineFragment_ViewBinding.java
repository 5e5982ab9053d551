/*
 * Wires MineFragment's four user views from the inflated layout, and Utils fails when any id is
 * missing. One debouncing listener, forwarding to onViewClicked, is attached to eight clickable
 * entries. unbind nulls the fields, detaches every listener and clears target, so it can run only
 * once.
 */
package com.galbetia.fragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

/**
 * Binds the mine tab's user views and routes its entries to onViewClicked.
 */
public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  /**
   * Holds exactly the views that received the listener, so unbind can detach each of them.
   */
  private View[] clickViews;

  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.nickNameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nickNameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.loginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'loginTv'", TextView.class);
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // This id list must match the @OnClick list in MineFragment. head_img and login_tv are bound
    // as fields above and also receive the listener here.
    int[] ids = {R.id.head_img, R.id.resume_tv, R.id.change_pass_tv, R.id.me_data_tv, R.id.set_tv, R.id.tutorial_tv, R.id.problem_tv, R.id.login_tv};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i].setOnClickListener(listener);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headImg = null;
    target.nickNameTv = null;
    target.phoneTv = null;
    target.loginTv = null;

    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;

    this.target = null;
  }
}
