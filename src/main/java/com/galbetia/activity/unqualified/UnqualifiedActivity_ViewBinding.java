/*
 * Connects the three view fields of UnqualifiedActivity to views found by id inside the given
 * source view, and clears them again on unbind. A missing id makes the find call fail with a
 * message that names the field. unbind works only once: after the target is cleared, a second call
 * throws IllegalStateException.
 */
package com.galbetia.activity.unqualified;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.magic.common.widget.flytab.SlidingTabLayout;
import com.galbetia.R;

public class UnqualifiedActivity_ViewBinding<T extends UnqualifiedActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UnqualifiedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statusBarView = null;
    target.tabLayout = null;
    target.viewPager = null;

    this.target = null;
  }
}
