/*
 * Binds the guide layout's views into WelcomeGuideActivity's fields and sends taps on the skip and
 * enter buttons to its onViewClicked. The constructor must run after the activity's content view
 * exists; unbind reverses every binding and may be called only once.
 */
package com.galbetia.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class WelcomeGuideActivity_ViewBinding<T extends WelcomeGuideActivity> implements Unbinder {
  protected T target;

  /**
   * These references are kept only so that unbind can detach the click listeners after the
   * activity's fields are cleared.
   */
  private View jumpBtnView;
  private View inAppBtnView;

  @UiThread
  public WelcomeGuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes the lookup throw, naming the field in the
    // message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.pointLl = Utils.findRequiredViewAsType(source, R.id.point_ll, "field 'pointLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.jump_btn, "field 'jumpBtn' and method 'onViewClicked'");
    target.jumpBtn = Utils.castView(view, R.id.jump_btn, "field 'jumpBtn'", StateButton.class);
    jumpBtnView = view;
    // A debouncing listener drops a second click that arrives before the first is handled, so a
    // double tap cannot start HomeActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.in_app_btn, "field 'inAppImg' and method 'onViewClicked'");
    target.inAppImg = Utils.castView(view, R.id.in_app_btn, "field 'inAppImg'", StateButton.class);
    inAppBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.point1 = Utils.findRequiredViewAsType(source, R.id.point1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.point2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.point3, "field 'point3'", ImageView.class);
    target.point4 = Utils.findRequiredViewAsType(source, R.id.point4, "field 'point4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.pointLl = null;
    target.jumpBtn = null;
    target.inAppImg = null;
    target.point1 = null;
    target.point2 = null;
    target.point3 = null;
    target.point4 = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    jumpBtnView.setOnClickListener(null);
    jumpBtnView = null;
    inAppBtnView.setOnClickListener(null);
    inAppBtnView = null;

    this.target = null;
  }
}
