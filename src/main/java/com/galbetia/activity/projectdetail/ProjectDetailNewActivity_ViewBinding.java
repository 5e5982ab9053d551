/*
 * Connects ProjectDetailNewActivity's annotated fields to views found in a given root view, and
 * routes clicks on submit_btn, demo_con and segment_con to onViewClicked. The constructor fills
 * each field. It also keeps the three clickable views so that unbind can detach their listeners.
 * unbind then clears every field and may be called only once.
 */
package com.galbetia.activity.projectdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class ProjectDetailNewActivity_ViewBinding<T extends ProjectDetailNewActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; together with the next two fields, the same
   * role for demo_con and segment_con.
   */
  private View submitBtnView;

  private View demoConView;

  private View segmentConView;

  @UiThread
  public ProjectDetailNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field description if the id is missing from the
    // layout or the view has another type.
    target.voiceTypeImg = Utils.findRequiredViewAsType(source, R.id.voice_type_img, "field 'voiceTypeImg'", ImageView.class);
    target.groupTypeTv = Utils.findRequiredViewAsType(source, R.id.group_type_tv, "field 'groupTypeTv'", TextView.class);
    target.groupTypeCon = Utils.findRequiredViewAsType(source, R.id.group_type_con, "field 'groupTypeCon'", ConstraintLayout.class);
    target.projectNameTv = Utils.findRequiredViewAsType(source, R.id.project_name_tv, "field 'projectNameTv'", TextView.class);
    target.taskNumTv = Utils.findRequiredViewAsType(source, R.id.task_num_tv, "field 'taskNumTv'", TextView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.areaTv = Utils.findRequiredViewAsType(source, R.id.area_tv, "field 'areaTv'", TextView.class);
    target.workTv = Utils.findRequiredViewAsType(source, R.id.work_tv, "field 'workTv'", TextView.class);
    target.expTv = Utils.findRequiredViewAsType(source, R.id.exp_tv, "field 'expTv'", TextView.class);
    target.otherAskTv = Utils.findRequiredViewAsType(source, R.id.other_ask_tv, "field 'otherAskTv'", TextView.class);
    target.workDescTv = Utils.findRequiredViewAsType(source, R.id.work_desc_tv, "field 'workDescTv'", TextView.class);
    target.demoImg = Utils.findRequiredViewAsType(source, R.id.demo_img, "field 'demoImg'", ImageView.class);
    target.segmentImg = Utils.findRequiredViewAsType(source, R.id.segment_img, "field 'segmentImg'", ImageView.class);
    target.needNumTv = Utils.findRequiredViewAsType(source, R.id.need_num_tv, "field 'needNumTv'", TextView.class);
    target.joinedNumTv = Utils.findRequiredViewAsType(source, R.id.joined_num_tv, "field 'joinedNumTv'", TextView.class);
    // Clickable views are found and cast in two steps, because the plain View is also needed for
    // the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", StateButton.class);
    submitBtnView = view;
    // ButterKnife's debouncing listener wraps the shared handler; the activity tells the three
    // sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.personAskCon = Utils.findRequiredViewAsType(source, R.id.person_ask_con, "field 'personAskCon'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.demo_con, "field 'demoCon' and method 'onViewClicked'");
    target.demoCon = Utils.castView(view, R.id.demo_con, "field 'demoCon'", ConstraintLayout.class);
    demoConView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.segment_con, "field 'segmentCon' and method 'onViewClicked'");
    target.segmentCon = Utils.castView(view, R.id.segment_con, "field 'segmentCon'", ConstraintLayout.class);
    segmentConView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomCon = Utils.findRequiredViewAsType(source, R.id.bottom_con, "field 'bottomCon'", ConstraintLayout.class);
    target.projectTimeTv = Utils.findRequiredViewAsType(source, R.id.project_time_tv, "field 'projectTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of dereferencing the cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voiceTypeImg = null;
    target.groupTypeTv = null;
    target.groupTypeCon = null;
    target.projectNameTv = null;
    target.taskNumTv = null;
    target.sexTv = null;
    target.ageTv = null;
    target.areaTv = null;
    target.workTv = null;
    target.expTv = null;
    target.otherAskTv = null;
    target.workDescTv = null;
    target.demoImg = null;
    target.segmentImg = null;
    target.needNumTv = null;
    target.joinedNumTv = null;
    target.submitBtn = null;
    target.personAskCon = null;
    target.demoCon = null;
    target.segmentCon = null;
    target.bottomCon = null;
    target.projectTimeTv = null;

    // Removing the listeners drops their references to the target.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    demoConView.setOnClickListener(null);
    demoConView = null;
    segmentConView.setOnClickListener(null);
    segmentConView = null;

    this.target = null;
  }
}
