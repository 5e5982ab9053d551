/*
 * Binds the views of a VersionUpdateDialog to its fields and forwards clicks on the cancel and
 * update texts to onViewClicked. unbind clears both and may run once.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class VersionUpdateDialog_ViewBinding<T extends VersionUpdateDialog> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove the click listeners after the target's fields are nulled.
   */
  private View viewTvCancle;

  private View viewTvUpdate;

  @UiThread
  public VersionUpdateDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from the layout or, for typed
    // lookups, if the view is of another class.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressHint = Utils.findRequiredViewAsType(source, R.id.progress_hint, "field 'progressHint'", TextView.class);
    // The divider is looked up as a plain View, so any view type is accepted for this id.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'onViewClicked'");
    target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
    viewTvCancle = view;
    // Debounced so that a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    viewTvUpdate = view;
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
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.progressBar = null;
    target.progressHint = null;
    target.line = null;
    target.tvCancle = null;
    target.tvUpdate = null;

    viewTvCancle.setOnClickListener(null);
    viewTvCancle = null;
    viewTvUpdate.setOnClickListener(null);
    viewTvUpdate = null;

    this.target = null;
  }
}
