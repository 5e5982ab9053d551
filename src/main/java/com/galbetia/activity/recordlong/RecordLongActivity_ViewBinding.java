/*
 * Connects RecordLongActivity's @BindView fields and its onViewClicked handler to the inflated
 * layout. The constructor looks up each required view by id, casts it to the field's type, and
 * attaches debouncing click listeners to four views that all forward to onViewClicked. unbind
 * undoes this by clearing the fields and listeners, and a second call throws.
 */
package com.galbetia.activity.recordlong;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;
import com.galbetia.widget.audioview.BaseAudioSurfaceView;

/**
 * target is kept so unbind can clear its fields; the four View fields hold the clickable views so
 * their listeners can be removed later.
 */
public class RecordLongActivity_ViewBinding<T extends RecordLongActivity> implements Unbinder {
  protected T target;

  private View addConView;

  private View topLevelViewView;

  private View longOverView;

  private View imageViewStartView;

  @UiThread
  public RecordLongActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws, and the description string names the field
    // in that error.
    target.addHintTv = Utils.findRequiredViewAsType(source, R.id.add_hint_tv, "field 'addHintTv'", TextView.class);
    View view;
    // Lookup and cast are separate steps here so the raw view can be kept for its listener.
    view = Utils.findRequiredView(source, R.id.add_con, "field 'addCon' and method 'onViewClicked'");
    target.addCon = Utils.castView(view, R.id.add_con, "field 'addCon'", ConstraintLayout.class);
    addConView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps do not
    // send repeated start or stop requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_time_tv, "field 'recordTimeTv'", TextView.class);
    target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
    target.recordCon = Utils.findRequiredViewAsType(source, R.id.record_con, "field 'recordCon'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.top_level_view, "field 'topLevelView' and method 'onViewClicked'");
    // The field is a plain View, so no cast is needed.
    target.topLevelView = view;
    topLevelViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recordIngGroup = Utils.findRequiredViewAsType(source, R.id.record_ing_group, "field 'recordIngGroup'", Group.class);
    target.audioNameTv = Utils.findRequiredViewAsType(source, R.id.audio_name_tv, "field 'audioNameTv'", TextView.class);
    target.themeNameTv = Utils.findRequiredViewAsType(source, R.id.theme_name_tv, "field 'themeNameTv'", TextView.class);
    target.stateHintTv = Utils.findRequiredViewAsType(source, R.id.state_hint_tv, "field 'stateHintTv'", TextView.class);
    target.timeChro = Utils.findRequiredViewAsType(source, R.id.time_chro, "field 'timeChro'", Chronometer.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", BaseAudioSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.long_over, "field 'longOver' and method 'onViewClicked'");
    target.longOver = Utils.castView(view, R.id.long_over, "field 'longOver'", TextView.class);
    longOverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_start, "field 'imageViewStart' and method 'onViewClicked'");
    target.imageViewStart = Utils.castView(view, R.id.imageView_start, "field 'imageViewStart'", ImageView.class);
    imageViewStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recordStateTv = Utils.findRequiredViewAsType(source, R.id.record_state_tv, "field 'recordStateTv'", TextView.class);
    target.bottomCon = Utils.findRequiredViewAsType(source, R.id.bottom_con, "field 'bottomCon'", ConstraintLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addHintTv = null;
    target.addCon = null;
    target.recordTimeTv = null;
    target.dataRv = null;
    target.recordCon = null;
    target.topLevelView = null;
    target.recordIngGroup = null;
    target.audioNameTv = null;
    target.themeNameTv = null;
    target.stateHintTv = null;
    target.timeChro = null;
    target.waveView = null;
    target.longOver = null;
    target.imageViewStart = null;
    target.recordStateTv = null;
    target.bottomCon = null;

    // Clearing the listeners stops the views from calling back into the activity.
    addConView.setOnClickListener(null);
    addConView = null;
    topLevelViewView.setOnClickListener(null);
    topLevelViewView = null;
    longOverView.setOnClickListener(null);
    longOverView = null;
    imageViewStartView.setOnClickListener(null);
    imageViewStartView = null;

    // Nulling target last marks the binding as cleared.
    this.target = null;
  }
}
