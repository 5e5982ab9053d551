/*
 * Connects the recording screen's views to the activity's fields and routes clicks from fifteen
 * views to the activity's single onViewClicked method. The constructor looks up each view in the
 * source hierarchy and assigns it. Each clickable view is also kept in a private field and given a
 * DebouncingOnClickListener. unbind reverses both steps: it nulls the activity's fields, detaches
 * every listener and drops the kept views.
 */
package com.galbetia.activity.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.NoTouchSeekBar;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;
import com.galbetia.widget.audioview.BaseAudioSurfaceView;

public class RecordingActivity_ViewBinding<T extends RecordingActivity> implements Unbinder {
  /**
   * Held until unbind; null means the bindings have been cleared.
   */
  protected T target;

  /**
   * These private references exist so unbind can detach each click listener; close_hint has no
   * activity field, so viewCloseHint is its only reference.
   */
  private View viewSensitiveImg;

  private View viewRecordImgPlay;

  private View viewRecordBeforeImg;

  private View viewRecordImg;

  private View viewRecordNextImg;

  private View viewRecordImgList;

  private View viewPlayBtn;

  private View viewBeforeBtn;

  private View viewAgainImg;

  private View viewAgainBtn;

  private View viewRecordNextBtn;

  private View viewRecordListBtn;

  private View viewSensitiveCon;

  private View viewRootView;

  private View viewCloseHint;

  @UiThread
  public RecordingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not of the requested type; the
    // quoted description names the field in the message.
    target.recordHintTv = Utils.findRequiredViewAsType(source, R.id.record_hint_tv, "field 'recordHintTv'", TextView.class);
    target.recordCurIngTv = Utils.findRequiredViewAsType(source, R.id.record_cur_ing_tv, "field 'recordCurIngTv'", TextView.class);
    target.recordCurAllTv = Utils.findRequiredViewAsType(source, R.id.record_cur_all_tv, "field 'recordCurAllTv'", TextView.class);
    target.recordNumProgress = Utils.findRequiredViewAsType(source, R.id.record_numProgress, "field 'recordNumProgress'", NoTouchSeekBar.class);
    // Reused as a scratch variable for every clickable view in turn.
    View view;
    // Lookup and cast are separate steps because the raw View is also needed for the listener and
    // the private field.
    view = Utils.findRequiredView(source, R.id.sensitive_img, "field 'sensitiveImg' and method 'onViewClicked'");
    target.sensitiveImg = Utils.castView(view, R.id.sensitive_img, "field 'sensitiveImg'", ImageView.class);
    viewSensitiveImg = view;
    // Butterknife's debouncing listener ignores a further click arriving before the main thread
    // re-enables clicks after the previous one, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls this same method, so the activity has to tell them apart by
        // v's id.
        target.onViewClicked(v);
      }
    });
    target.recordContentTv = Utils.findRequiredViewAsType(source, R.id.record_content_tv, "field 'recordContentTv'", TextView.class);
    target.curTimeTv = Utils.findRequiredViewAsType(source, R.id.cur_time_tv, "field 'curTimeTv'", TextView.class);
    target.allTimeTv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'allTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.record_imgPlay, "field 'recordImgPlay' and method 'onViewClicked'");
    target.recordImgPlay = Utils.castView(view, R.id.record_imgPlay, "field 'recordImgPlay'", ImageView.class);
    viewRecordImgPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_before_img, "field 'recordBeforeImg' and method 'onViewClicked'");
    target.recordBeforeImg = Utils.castView(view, R.id.record_before_img, "field 'recordBeforeImg'", ImageView.class);
    viewRecordBeforeImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_img, "field 'recordImg' and method 'onViewClicked'");
    target.recordImg = Utils.castView(view, R.id.record_img, "field 'recordImg'", ImageView.class);
    viewRecordImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_next_img, "field 'recordNextImg' and method 'onViewClicked'");
    target.recordNextImg = Utils.castView(view, R.id.record_next_img, "field 'recordNextImg'", ImageView.class);
    viewRecordNextImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_imgList, "field 'recordImgList' and method 'onViewClicked'");
    target.recordImgList = Utils.castView(view, R.id.record_imgList, "field 'recordImgList'", ImageView.class);
    viewRecordImgList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound with the BaseAudioSurfaceView type, so the layout view must be that class or a
    // subclass.
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", BaseAudioSurfaceView.class);
    target.flowerContentTv = Utils.findRequiredViewAsType(source, R.id.flower_content_tv, "field 'flowerContentTv'", TextView.class);
    target.flowerContentCon = Utils.findRequiredViewAsType(source, R.id.flower_content_con, "field 'flowerContentCon'", ConstraintLayout.class);
    // topLine and bottomLine are fetched without a cast, so any View type satisfies them.
    target.topLine = Utils.findRequiredView(source, R.id.top_line, "field 'topLine'");
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    // clipLineGroup is a ConstraintLayout Group.
    target.clipLineGroup = Utils.findRequiredViewAsType(source, R.id.clip_line_group, "field 'clipLineGroup'", Group.class);
    target.recordStateTv = Utils.findRequiredViewAsType(source, R.id.record_state_tv, "field 'recordStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onViewClicked'");
    target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", StateButton.class);
    viewPlayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.before_btn, "field 'beforeBtn' and method 'onViewClicked'");
    target.beforeBtn = Utils.castView(view, R.id.before_btn, "field 'beforeBtn'", StateButton.class);
    viewBeforeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.again_img, "field 'againImg' and method 'onViewClicked'");
    target.againImg = Utils.castView(view, R.id.again_img, "field 'againImg'", ImageView.class);
    viewAgainImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.again_btn, "field 'againBtn' and method 'onViewClicked'");
    target.againBtn = Utils.castView(view, R.id.again_btn, "field 'againBtn'", StateButton.class);
    viewAgainBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_next_btn, "field 'recordNextBtn' and method 'onViewClicked'");
    target.recordNextBtn = Utils.castView(view, R.id.record_next_btn, "field 'recordNextBtn'", StateButton.class);
    viewRecordNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_list_btn, "field 'recordListBtn' and method 'onViewClicked'");
    target.recordListBtn = Utils.castView(view, R.id.record_list_btn, "field 'recordListBtn'", StateButton.class);
    viewRecordListBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // recordHintCon and sensitiveTv get fields but no click listener.
    target.recordHintCon = Utils.findRequiredViewAsType(source, R.id.record_hint_con, "field 'recordHintCon'", ConstraintLayout.class);
    target.sensitiveTv = Utils.findRequiredViewAsType(source, R.id.sensitive_tv, "field 'sensitiveTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sensitive_con, "field 'sensitiveCon' and method 'onViewClicked'");
    target.sensitiveCon = Utils.castView(view, R.id.sensitive_con, "field 'sensitiveCon'", ConstraintLayout.class);
    viewSensitiveCon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The root view is also clickable, so taps on otherwise inactive areas reach onViewClicked as
    // well.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'onViewClicked'");
    target.rootView = Utils.castView(view, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
    viewRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // close_hint is bound for its click only and never stored on the activity.
    view = Utils.findRequiredView(source, R.id.close_hint, "method 'onViewClicked'");
    viewCloseHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments any use of these fields by the activity finds null.
    target.recordHintTv = null;
    target.recordCurIngTv = null;
    target.recordCurAllTv = null;
    target.recordNumProgress = null;
    target.sensitiveImg = null;
    target.recordContentTv = null;
    target.curTimeTv = null;
    target.allTimeTv = null;
    target.recordImgPlay = null;
    target.recordBeforeImg = null;
    target.recordImg = null;
    target.recordNextImg = null;
    target.recordImgList = null;
    target.waveView = null;
    target.flowerContentTv = null;
    target.flowerContentCon = null;
    target.topLine = null;
    target.bottomLine = null;
    target.clipLineGroup = null;
    target.recordStateTv = null;
    target.playBtn = null;
    target.beforeBtn = null;
    target.againImg = null;
    target.againBtn = null;
    target.recordNextBtn = null;
    target.recordListBtn = null;
    target.recordHintCon = null;
    target.sensitiveTv = null;
    target.sensitiveCon = null;
    target.rootView = null;

    // Each listener captures target, so removing it before dropping the view keeps a view that
    // outlives the binding from calling into the activity.
    viewSensitiveImg.setOnClickListener(null);
    viewSensitiveImg = null;
    viewRecordImgPlay.setOnClickListener(null);
    viewRecordImgPlay = null;
    viewRecordBeforeImg.setOnClickListener(null);
    viewRecordBeforeImg = null;
    viewRecordImg.setOnClickListener(null);
    viewRecordImg = null;
    viewRecordNextImg.setOnClickListener(null);
    viewRecordNextImg = null;
    viewRecordImgList.setOnClickListener(null);
    viewRecordImgList = null;
    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;
    viewBeforeBtn.setOnClickListener(null);
    viewBeforeBtn = null;
    viewAgainImg.setOnClickListener(null);
    viewAgainImg = null;
    viewAgainBtn.setOnClickListener(null);
    viewAgainBtn = null;
    viewRecordNextBtn.setOnClickListener(null);
    viewRecordNextBtn = null;
    viewRecordListBtn.setOnClickListener(null);
    viewRecordListBtn = null;
    viewSensitiveCon.setOnClickListener(null);
    viewSensitiveCon = null;
    viewRootView.setOnClickListener(null);
    viewRootView = null;
    viewCloseHint.setOnClickListener(null);
    viewCloseHint = null;

    // Cleared last so the guard at the top of unbind recognises a finished unbind.
    this.target = null;
  }
}
