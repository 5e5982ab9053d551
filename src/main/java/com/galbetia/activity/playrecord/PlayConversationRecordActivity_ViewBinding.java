/*
 * Connects the activity's annotated view fields and its onClick handler to views found under the
 * given source view, and disconnects them in unbind. The play image and the re-record button both
 * forward clicks to the single onClick through a DebouncingOnClickListener. Their views are kept
 * in fields so unbind can clear the listeners.
 */
package com.galbetia.activity.playrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class PlayConversationRecordActivity_ViewBinding<T extends PlayConversationRecordActivity> implements Unbinder {
  protected T target;

  private View playImgView;

  private View againBtnView;

  /**
   * Every lookup is required: a missing id or a view of the wrong type throws at bind time, and
   * the description string names the field in the error.
   */
  @UiThread
  public PlayConversationRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.callNumberTv = Utils.findRequiredViewAsType(source, R.id.call_number_tv, "field 'callNumberTv'", TextView.class);
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_time_tv, "field 'recordTimeTv'", TextView.class);
    target.durationTimeTv = Utils.findRequiredViewAsType(source, R.id.duration_time_tv, "field 'durationTimeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.play_img, "field 'playImg' and method 'onClick'");
    target.playImg = Utils.castView(view, R.id.play_img, "field 'playImg'", ImageView.class);
    playImgView = view;
    // The debouncing listener filters out rapid repeated clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.playTimeTv = Utils.findRequiredViewAsType(source, R.id.play_time_tv, "field 'playTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.again_btn, "field 'againBtn' and method 'onClick'");
    target.againBtn = Utils.castView(view, R.id.again_btn, "field 'againBtn'", StateButton.class);
    againBtnView = view;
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
    T target = this.target;
    // Calling unbind a second time throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.callNumberTv = null;
    target.recordTimeTv = null;
    target.durationTimeTv = null;
    target.playImg = null;
    target.seekBar = null;
    target.playTimeTv = null;
    target.againBtn = null;

    // Removing the listeners stops the views from keeping references to the activity after unbind.
    playImgView.setOnClickListener(null);
    playImgView = null;
    againBtnView.setOnClickListener(null);
    againBtnView = null;

    this.target = null;
  }
}
