/*
 * Binds the call screen's widgets from an inflated layout onto fields of a
 * ConversationAppActivity, and wires four image buttons so their clicks reach the activity's
 * onClick. The constructor looks up each view by id and runs on the UI thread once the layout
 * exists. unbind reverses every field assignment and detaches the click listeners, and it may run
 * only once per binding.
 */
package com.galbetia.activity.callapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.ClickImageView;
import com.galbetia.R;

/**
 * Holds the activity between construction and unbind, along with the clickable views whose
 * listeners must later be removed.
 */
public class ConversationAppActivity_ViewBinding<T extends ConversationAppActivity> implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the three view
   * fields below.
   */
  private View speakerImgView;

  private View endCallImgView;

  private View answerImgView;

  private View refuseAcceptImgView;

  @UiThread
  public ConversationAppActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable lookup: found as a plain View, cast to the field's type, saved for
    // unbind, then given a listener.
    View view;
    // Each required lookup throws if source has no view with that id or the view has another type,
    // so the layout and the field types must agree.
    target.conversationThemeTv = Utils.findRequiredViewAsType(source, R.id.conversation_theme_tv, "field 'conversationThemeTv'", TextView.class);
    target.conversationAccountTv = Utils.findRequiredViewAsType(source, R.id.conversation_account_tv, "field 'conversationAccountTv'", TextView.class);
    target.conversationDurationTv = Utils.findRequiredViewAsType(source, R.id.conversation_duration_tv, "field 'conversationDurationTv'", TextView.class);
    target.conversationNetStateTv = Utils.findRequiredViewAsType(source, R.id.conversation_net_state_tv, "field 'conversationNetStateTv'", TextView.class);
    target.pmHintTv = Utils.findRequiredViewAsType(source, R.id.pm_hint_tv, "field 'pmHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.speaker_img, "field 'speakerImg' and method 'onClick'");
    target.speakerImg = Utils.castView(view, R.id.speaker_img, "field 'speakerImg'", ImageView.class);
    speakerImgView = view;
    // The debouncing listener drops rapid repeat clicks. All four buttons call the same onClick,
    // which must tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_call_img, "field 'endCallImg' and method 'onClick'");
    target.endCallImg = Utils.castView(view, R.id.end_call_img, "field 'endCallImg'", ClickImageView.class);
    endCallImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.conversationCon = Utils.findRequiredViewAsType(source, R.id.conversation_con, "field 'conversationCon'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.answer_img, "field 'answerImg' and method 'onClick'");
    target.answerImg = Utils.castView(view, R.id.answer_img, "field 'answerImg'", ClickImageView.class);
    answerImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refuse_accept_img, "field 'refuseAcceptImg' and method 'onClick'");
    target.refuseAcceptImg = Utils.castView(view, R.id.refuse_accept_img, "field 'refuseAcceptImg'", ClickImageView.class);
    refuseAcceptImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ringIngCon = Utils.findRequiredViewAsType(source, R.id.ring_ing_con, "field 'ringIngCon'", ConstraintLayout.class);
    target.conversationDurationHintTv = Utils.findRequiredViewAsType(source, R.id.conversation_duration_hint_tv, "field 'conversationDurationHintTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.conversationThemeTv = null;
    target.conversationAccountTv = null;
    target.conversationDurationTv = null;
    target.conversationNetStateTv = null;
    target.pmHintTv = null;
    target.speakerImg = null;
    target.endCallImg = null;
    target.conversationCon = null;
    target.answerImg = null;
    target.refuseAcceptImg = null;
    target.ringIngCon = null;
    target.conversationDurationHintTv = null;

    // Removing the listeners drops the anonymous classes, which capture target, so the views no
    // longer reference the activity.
    speakerImgView.setOnClickListener(null);
    speakerImgView = null;
    endCallImgView.setOnClickListener(null);
    endCallImgView = null;
    answerImgView.setOnClickListener(null);
    answerImgView = null;
    refuseAcceptImgView.setOnClickListener(null);
    refuseAcceptImgView = null;

    this.target = null;
  }
}
