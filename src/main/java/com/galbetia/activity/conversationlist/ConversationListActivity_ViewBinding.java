/*
 * Butter Knife binder for ConversationListActivity. The constructor finds each view by id in
 * source, stores it into the activity's fields, and routes clicks on add_con, look_upload and
 * finish_record_btn to target.onClick through debouncing listeners. unbind reverses all of this
 * and must be called only once.
 */
package com.galbetia.activity.conversationlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class ConversationListActivity_ViewBinding<T extends ConversationListActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can detach their listeners after the activity's
   * fields are cleared.
   */
  private View addConView;
  private View lookUploadView;
  private View finishRecordView;

  @UiThread
  public ConversationListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups throw with the quoted field description when the layout lacks the id, so a
    // missing view fails at bind time.
    target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_con, "field 'addCon' and method 'onClick'");
    target.addCon = Utils.castView(view, R.id.add_con, "field 'addCon'", ConstraintLayout.class);
    addConView = view;
    // Debouncing listeners ignore rapid repeat clicks, and each forwards the view so the activity
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.uploadHintTv = Utils.findRequiredViewAsType(source, R.id.upload_hint_tv, "field 'uploadHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.look_upload, "field 'lookUpload' and method 'onClick'");
    target.lookUpload = Utils.castView(view, R.id.look_upload, "field 'lookUpload'", TextView.class);
    lookUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recordTimeHintTv = Utils.findRequiredViewAsType(source, R.id.record_time_hint_tv, "field 'recordTimeHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finish_record_btn, "field 'finishRecordBtn' and method 'onClick'");
    target.finishRecordBtn = Utils.castView(view, R.id.finish_record_btn, "field 'finishRecordBtn'", StateButton.class);
    finishRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.floatCon = Utils.findRequiredViewAsType(source, R.id.float_con, "field 'floatCon'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dataRv = null;
    target.addCon = null;
    target.uploadHintTv = null;
    target.lookUpload = null;
    target.recordTimeHintTv = null;
    target.finishRecordBtn = null;
    target.floatCon = null;

    // Listeners are removed so the views stop referencing the activity through the anonymous click
    // handlers.
    addConView.setOnClickListener(null);
    addConView = null;
    lookUploadView.setOnClickListener(null);
    lookUploadView = null;
    finishRecordView.setOnClickListener(null);
    finishRecordView = null;

    this.target = null;
  }
}
