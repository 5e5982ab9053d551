/*
 * Binds BindGroupActivity's view fields to views found under a source view, and sends clicks on
 * the three buttons to the activity's onClick. The constructor looks up each required view by id,
 * checks its type and stores it on the target. unbind later clears those fields and detaches the
 * listeners. The three clickable views are also kept here so their listeners can be removed even
 * after the target's fields are nulled. unbind may run only once, because it clears target and
 * throws if target is already null.
 */
package com.galbetia.activity.bindgroup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class BindGroupActivity_ViewBinding<T extends BindGroupActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind's repeat check relies on this being null
   * afterwards.
   */
  protected T target;

  /**
   * Kept separately from the target's field so unbind can still reach this view after nulling the
   * target's references.
   */
  private View callSbtView;

  private View startRecordSbtView;

  private View reDialSbtView;

  @UiThread
  public BindGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the quoted text names the field in that exception.
    target.pmHintTv = Utils.findRequiredViewAsType(source, R.id.pm_hint_tv, "field 'pmHintTv'", TextView.class);
    target.recordHintTv = Utils.findRequiredViewAsType(source, R.id.record_hint_tv, "field 'recordHintTv'", TextView.class);
    target.hintGroup = Utils.findRequiredViewAsType(source, R.id.hint_group, "field 'hintGroup'", Group.class);
    target.conversationGroup = Utils.findRequiredViewAsType(source, R.id.conversation_group, "field 'conversationGroup'", Group.class);
    target.callNumberEdit = Utils.findRequiredViewAsType(source, R.id.call_number_edit, "field 'callNumberEdit'", EditText.class);
    View view;
    // The view is fetched once without a type so that the same instance can be cast for the field
    // and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.call_sbt, "field 'callSbt' and method 'onClick'");
    target.callSbt = Utils.castView(view, R.id.call_sbt, "field 'callSbt'", StateButton.class);
    callSbtView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has handled the
    // first one, so a rapid double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.timeHintTv = Utils.findRequiredViewAsType(source, R.id.time_hint_tv, "field 'timeHintTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.netStateHintTv = Utils.findRequiredViewAsType(source, R.id.net_state_hint_tv, "field 'netStateHintTv'", TextView.class);
    target.netStateTv = Utils.findRequiredViewAsType(source, R.id.net_state_tv, "field 'netStateTv'", TextView.class);
    target.netStateDescTv = Utils.findRequiredViewAsType(source, R.id.net_state_desc_tv, "field 'netStateDescTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'endTimeTv'", TextView.class);
    target.bindHintTv = Utils.findRequiredViewAsType(source, R.id.bind_hint_tv, "field 'bindHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_record_sbt, "field 'startRecordSbt' and method 'onClick'");
    target.startRecordSbt = Utils.castView(view, R.id.start_record_sbt, "field 'startRecordSbt'", StateButton.class);
    startRecordSbtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_dial_sbt, "field 'reDialSbt' and method 'onClick'");
    target.reDialSbt = Utils.castView(view, R.id.re_dial_sbt, "field 'reDialSbt'", StateButton.class);
    reDialSbtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets this.target be cleared first, so a second call sees null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pmHintTv = null;
    target.recordHintTv = null;
    target.hintGroup = null;
    target.conversationGroup = null;
    target.callNumberEdit = null;
    target.callSbt = null;
    target.timeHintTv = null;
    target.timeTv = null;
    target.netStateHintTv = null;
    target.netStateTv = null;
    target.netStateDescTv = null;
    target.endTimeTv = null;
    target.bindHintTv = null;
    target.startRecordSbt = null;
    target.reDialSbt = null;

    // Removing the listeners drops the views' hold on the anonymous classes, which keep a
    // reference to the target captured from the constructor.
    callSbtView.setOnClickListener(null);
    callSbtView = null;
    startRecordSbtView.setOnClickListener(null);
    startRecordSbtView = null;
    reDialSbtView.setOnClickListener(null);
    reDialSbtView = null;

  }
}
