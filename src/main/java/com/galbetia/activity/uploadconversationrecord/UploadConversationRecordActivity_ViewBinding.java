/*
 * Connects the activity's list and submit button from the inflated layout and routes clicks on the
 * button to onViewClicked. unbind reverses this by clearing both fields and the click listener.
 */
package com.galbetia.activity.uploadconversationrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class UploadConversationRecordActivity_ViewBinding<T extends UploadConversationRecordActivity> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public UploadConversationRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(view, R.id.submit_tv, "field 'submitTv'", TextView.class);
    submitView = view;
    // ButterKnife's debouncing listener ignores clicks that follow too closely on one another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dataRv = null;
    target.submitTv = null;

    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
