/*
 * Binds the four clickable views of a TaskDoingOprateDialog to its fields. Every click on them
 * goes to onViewClicked, which tells them apart by view id. unbind reverses this and can run only
 * once.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class TaskDoingOprateDialog_ViewBinding<T extends TaskDoingOprateDialog> implements Unbinder {
  protected T target;

  /**
   * These references mirror the target fields but live in the binding. That way unbind can detach
   * the listeners after the target fields are cleared.
   */
  private View viewLookDetailLl;

  private View viewClearCacheLl;

  private View viewUploadLogLl;

  private View viewCloseImg;

  @UiThread
  public TaskDoingOprateDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method, when the id is
    // missing. castView throws if the view is not a LinearLayout. The layout and the dialog fields
    // must therefore stay in step.
    view = Utils.findRequiredView(source, R.id.look_detail_ll, "field 'lookDetailLl' and method 'onViewClicked'");
    target.lookDetailLl = Utils.castView(view, R.id.look_detail_ll, "field 'lookDetailLl'", LinearLayout.class);
    viewLookDetailLl = view;
    // There is one debouncing listener per view, and each calls the same onViewClicked with the
    // clicked view, whose id selects the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache_ll, "field 'clearCacheLl' and method 'onViewClicked'");
    target.clearCacheLl = Utils.castView(view, R.id.clear_cache_ll, "field 'clearCacheLl'", LinearLayout.class);
    viewClearCacheLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_log_ll, "field 'uploadLogLl' and method 'onViewClicked'");
    target.uploadLogLl = Utils.castView(view, R.id.upload_log_ll, "field 'uploadLogLl'", LinearLayout.class);
    viewUploadLogLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_img, "field 'closeImg' and method 'onViewClicked'");
    target.closeImg = Utils.castView(view, R.id.close_img, "field 'closeImg'", ImageView.class);
    viewCloseImg = view;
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
    // A second call throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lookDetailLl = null;
    target.clearCacheLl = null;
    target.uploadLogLl = null;
    target.closeImg = null;

    // The listeners are removed so the views stop holding the dialog through the anonymous
    // listener classes.
    viewLookDetailLl.setOnClickListener(null);
    viewLookDetailLl = null;
    viewClearCacheLl.setOnClickListener(null);
    viewClearCacheLl = null;
    viewUploadLogLl.setOnClickListener(null);
    viewUploadLogLl = null;
    viewCloseImg.setOnClickListener(null);
    viewCloseImg = null;

    this.target = null;
  }
}
