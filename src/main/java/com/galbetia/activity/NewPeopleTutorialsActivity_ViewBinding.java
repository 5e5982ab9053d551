/*
 * Binds NewPeopleTutorialsActivity's pager and two close icons from a root view and routes taps on
 * both icons to the activity's onViewClicked. unbind undoes all of it and can run only once.
 */
package com.galbetia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;
import com.galbetia.widget.NoScrollViewPager;

public class NewPeopleTutorialsActivity_ViewBinding<T extends NewPeopleTutorialsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View closeImgView;

  private View closeImgHideView;

  @UiThread
  public NewPeopleTutorialsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong type,
    // so a layout that lacks any of these views fails here rather than later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.close_img, "field 'closeImg' and method 'onViewClicked'");
    target.closeImg = Utils.castView(view, R.id.close_img, "field 'closeImg'", ImageView.class);
    closeImgView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_img_hide, "field 'closeImgHide' and method 'onViewClicked'");
    target.closeImgHide = Utils.castView(view, R.id.close_img_hide, "field 'closeImgHide'", ImageView.class);
    closeImgHideView = view;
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
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.closeImg = null;
    target.closeImgHide = null;

    closeImgView.setOnClickListener(null);
    closeImgView = null;
    closeImgHideView.setOnClickListener(null);
    closeImgHideView = null;

    this.target = null;
  }
}
