/*
 * Binds the views of a TaskCommandDialog layout onto its fields with ButterKnife. Clicks on the
 * detail text and on the close image both go to the dialog's onViewClicked. The constructor does
 * every lookup at once, unbind undoes them, and unbind may run only once per binding.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class TaskCommandDialog_ViewBinding<T extends TaskCommandDialog> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.lookDetail so that unbind can still remove the click listener after the
   * target fields have been nulled.
   */
  private View viewLookDetail;

  /**
   * The close image has no target field, so this reference is the only handle unbind has for
   * removing its listener.
   */
  private View viewCloseImg;

  @UiThread
  public TaskCommandDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws IllegalStateException, quoting the description string,
    // when the id is missing from the source or the view has another type. A layout that drops one
    // of these ids therefore fails at bind time.
    target.voiceTypeImg = Utils.findRequiredViewAsType(source, R.id.voice_type_img, "field 'voiceTypeImg'", ImageView.class);
    target.groupTypeTv = Utils.findRequiredViewAsType(source, R.id.group_type_tv, "field 'groupTypeTv'", TextView.class);
    target.projectNameTv = Utils.findRequiredViewAsType(source, R.id.project_name_tv, "field 'projectNameTv'", TextView.class);
    target.projectTimeTv = Utils.findRequiredViewAsType(source, R.id.project_time_tv, "field 'projectTimeTv'", TextView.class);
    target.taskNumTv = Utils.findRequiredViewAsType(source, R.id.task_num_tv, "field 'taskNumTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.look_detail, "field 'lookDetail' and method 'onViewClicked'");
    target.lookDetail = Utils.castView(view, R.id.look_detail, "field 'lookDetail'", TextView.class);
    viewLookDetail = view;
    // The debouncing listener ignores a rapid second click, so a quick double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupTypeCon = Utils.findRequiredViewAsType(source, R.id.group_type_con, "field 'groupTypeCon'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.close_img, "method 'onViewClicked'");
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
    // Guards against a second unbind; target is nulled at the end, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voiceTypeImg = null;
    target.groupTypeTv = null;
    target.projectNameTv = null;
    target.projectTimeTv = null;
    target.taskNumTv = null;
    target.lookDetail = null;
    target.groupTypeCon = null;

    viewLookDetail.setOnClickListener(null);
    viewLookDetail = null;
    viewCloseImg.setOnClickListener(null);
    viewCloseImg = null;

    this.target = null;
  }
}
