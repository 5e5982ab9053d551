/*
 * Connects dataRv and submitTv of AutoUploadListActivity to the views with those ids and calls
 * onViewClicked on debounced clicks of the submit view. unbind clears the fields and the listener
 * so the activity's views can be released.
 */
package com.galbetia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class AutoUploadListActivity_ViewBinding<T extends AutoUploadListActivity> implements Unbinder {
  protected T target;

  /**
   * The submit view whose click listener unbind removes.
   */
  private View sourceView;

  @UiThread
  public AutoUploadListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    sourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dataRv = null;
    target.submitTv = null;

    sourceView.setOnClickListener(null);
    sourceView = null;

    this.target = null;
  }
}
