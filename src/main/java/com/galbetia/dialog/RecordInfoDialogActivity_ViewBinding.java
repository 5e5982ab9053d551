/*
 * Looks up the root layout, the pager and the two indicator dots of RecordInfoDialogActivity by id
 * and assigns them to its fields, failing with an error that names the field when a view is
 * missing or of another type. unbind clears those fields and throws if called a second time; there
 * are no listeners to remove.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbetia.R;

public class RecordInfoDialogActivity_ViewBinding<T extends RecordInfoDialogActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecordInfoDialogActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.point1 = Utils.findRequiredViewAsType(source, R.id.point1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.point2, "field 'point2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;
    target.viewPager = null;
    target.point1 = null;
    target.point2 = null;

    this.target = null;
  }
}
