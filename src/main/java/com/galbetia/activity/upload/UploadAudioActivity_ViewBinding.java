/*
 * Wires the list and button fields of UploadAudioActivity to views by id and sends submit-button
 * clicks to onViewClicked. The button view is kept so that unbind can remove its listener after
 * clearing the fields. A second unbind call throws IllegalStateException.
 */
package com.galbetia.activity.upload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class UploadAudioActivity_ViewBinding<T extends UploadAudioActivity> implements Unbinder {
  protected T target;

  private View submitClickView;

  @UiThread
  public UploadAudioActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
    // One view lookup serves both the field and the click binding, and the error message names
    // both.
    View submitTvView = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
    target.submitTv = Utils.castView(submitTvView, R.id.submit_tv, "field 'submitTv'", TextView.class);
    submitClickView = submitTvView;
    // The debouncing listener drops a click that arrives right after another one, on top of the
    // activity's own throttle.
    submitTvView.setOnClickListener(new DebouncingOnClickListener() {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dataRv = null;
    target.submitTv = null;

    // The listener is removed so the button no longer holds a reference to the activity.
    submitClickView.setOnClickListener(null);
    submitClickView = null;

    this.target = null;
  }
}
