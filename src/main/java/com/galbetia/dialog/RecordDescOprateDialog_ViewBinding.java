/*
 * Connects RecordDescOprateDialog's annotated fields and its submit handler to the views under a
 * given root, and undoes that link in unbind. The constructor resolves every view by id, fails
 * with an error naming the field when a view is missing or of the wrong type, and keeps the submit
 * view so its listener can be removed later. unbind may run once; a second call throws because
 * target has already been cleared.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class RecordDescOprateDialog_ViewBinding<T extends RecordDescOprateDialog> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public RecordDescOprateDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.taskStateTv = Utils.findRequiredViewAsType(source, R.id.task_state_tv, "field 'taskStateTv'", TextView.class);
    target.taskNumTv = Utils.findRequiredViewAsType(source, R.id.task_num_tv, "field 'taskNumTv'", TextView.class);
    target.taskUseTimeTv = Utils.findRequiredViewAsType(source, R.id.task_use_time_tv, "field 'taskUseTimeTv'", TextView.class);
    target.taskBeginTv = Utils.findRequiredViewAsType(source, R.id.task_begin_tv, "field 'taskBeginTv'", TextView.class);
    target.taskEndTv = Utils.findRequiredViewAsType(source, R.id.task_end_tv, "field 'taskEndTv'", TextView.class);
    target.taskNameTv = Utils.findRequiredViewAsType(source, R.id.task_name_tv, "field 'taskNameTv'", TextView.class);
    target.taskQcrateTv = Utils.findRequiredViewAsType(source, R.id.task_qcrate_tv, "field 'taskQcrateTv'", TextView.class);
    target.reinfoTvPstart = Utils.findRequiredViewAsType(source, R.id.reinfo_tvPstart, "field 'reinfoTvPstart'", TextView.class);
    target.reinfoTvPend = Utils.findRequiredViewAsType(source, R.id.reinfo_tvPend, "field 'reinfoTvPend'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", StateButton.class);
    submitView = view;
    // DebouncingOnClickListener drops taps that follow another too closely, so quick repeated taps
    // do not run onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taskStateTv = null;
    target.taskNumTv = null;
    target.taskUseTimeTv = null;
    target.taskBeginTv = null;
    target.taskEndTv = null;
    target.taskNameTv = null;
    target.taskQcrateTv = null;
    target.reinfoTvPstart = null;
    target.reinfoTvPend = null;
    target.submitBtn = null;

    // Detaching the listener drops the view's reference to the dialog through the anonymous class.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
