/*
 * Butter Knife binding that finds the recycler view and refresh layout in the inflated view and
 * assigns them to the fragment's fields. unbind clears those fields again.
 */
package com.galbetia.fragment.unqualified;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbetia.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UnqualifiedFragment_ViewBinding<T extends UnqualifiedFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UnqualifiedFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
