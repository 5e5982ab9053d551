/*
 * Binds SignSegmentActivity's image view, sign text, two buttons and scroll view from a root view.
 * Taps on the sign text and both buttons go to onViewClicked. unbind clears everything and throws
 * if called twice.
 */
package com.galbetia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class SignSegmentActivity_ViewBinding<T extends SignSegmentActivity> implements Unbinder {
  protected T target;

  /**
   * The three click views are kept so unbind can remove the listeners from exactly the views they
   * were set on.
   */
  private View signClickView;

  private View deagreeView;

  private View agreeView;

  @UiThread
  public SignSegmentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when an id is missing or a view has another type, so a mismatched
    // layout fails during binding.
    target.imgContent = Utils.findRequiredViewAsType(source, R.id.img_content, "field 'imgContent'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.sign_click_tv, "field 'signClickTv' and method 'onViewClicked'");
    target.signClickTv = Utils.castView(view, R.id.sign_click_tv, "field 'signClickTv'", TextView.class);
    signClickView = view;
    // The debouncing listener filters rapid repeated clicks before they reach onViewClicked, which
    // also runs its own ClickThrottle check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deagree_sbtn, "field 'deagreeSbtn' and method 'onViewClicked'");
    target.deagreeSbtn = Utils.castView(view, R.id.deagree_sbtn, "field 'deagreeSbtn'", StateButton.class);
    deagreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.agree_sbtn, "field 'agreeSbtn' and method 'onViewClicked'");
    target.agreeSbtn = Utils.castView(view, R.id.agree_sbtn, "field 'agreeSbtn'", StateButton.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // scrollView is bound without a listener; the activity attaches the scroll tracking in
    // initData.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgContent = null;
    target.signClickTv = null;
    target.deagreeSbtn = null;
    target.agreeSbtn = null;
    target.scrollView = null;

    // Listeners are removed before the references are dropped, so a later tap on a view that is
    // still attached no longer calls into the activity.
    signClickView.setOnClickListener(null);
    signClickView = null;
    deagreeView.setOnClickListener(null);
    deagreeView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;

    this.target = null;
  }
}
