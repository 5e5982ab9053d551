/*
 * Binds SignDialog's LinePathView field and routes the save, cancel and clear buttons to its
 * single onViewClicked method, which tells them apart by view id. Each button view is kept so
 * unbind can remove its listener; unbind then clears the field and throws on any second call.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;
import com.galbetia.widget.LinePathView;

public class SignDialog_ViewBinding<T extends SignDialog> implements Unbinder {
  protected T target;

  private View saveView;

  private View cancelView;

  private View clearView;

  @UiThread
  public SignDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.linePathView = Utils.findRequiredViewAsType(source, R.id.line_path_view, "field 'linePathView'", LinePathView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onViewClicked'");
    saveView = view;
    // Debouncing stops quick repeated taps from reaching onViewClicked more than once; the same
    // listener type is set on all three buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancle_btn, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'onViewClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linePathView = null;

    // Removing each listener drops the view's reference to the dialog.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    clearView.setOnClickListener(null);
    clearView = null;

    this.target = null;
  }
}
