/*
 * Fills the activity's recyclerView and refreshLayout fields from the inflated view at
 * construction and clears them again in unbind.
 */
package com.galbetia.activity.projectlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbetia.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ProjectListNewActivity_ViewBinding<T extends ProjectListNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProjectListNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the id is absent or the view has another type; the quoted field name appears in
    // that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
