/*
 * Attaches the views of RecordAddThemeDialog's layout to its fields and routes clicks on seven of
 * them to its onViewClicked when ButterKnife.bind is called on the dialog. The constructor finds
 * each view by id in source, casts the ones stored in fields and keeps its own reference to each
 * clickable view. unbind then nulls the dialog's view fields, detaches those listeners and drops
 * the target, so a second unbind throws.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

/**
 * The type bound lets one binder serve the dialog or any subclass of it.
 */
public class RecordAddThemeDialog_ViewBinding<T extends RecordAddThemeDialog> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  protected T target;

  private View viewThemeContent;

  private View viewClear;

  private View viewSure;

  private View viewAppTypeImg;

  private View viewPhoneTypeImg;

  /**
   * The two option labels have no field in the dialog, so these references are the only way unbind
   * can reach them.
   */
  private View viewAppTypeTv;

  private View viewPhoneTypeTv;

  @UiThread
  public RecordAddThemeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theme_content_tv, "field 'themeContentTv' and method 'onViewClicked'");
    target.themeContentTv = Utils.castView(view, R.id.theme_content_tv, "field 'themeContentTv'", TextView.class);
    viewThemeContent = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs the re-enable it
    // posts, so a quick double tap on confirm reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_img, "field 'clearImg' and method 'onViewClicked'");
    target.clearImg = Utils.castView(view, R.id.clear_img, "field 'clearImg'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_tv, "field 'sureTv' and method 'onViewClicked'");
    target.sureTv = Utils.castView(view, R.id.sure_tv, "field 'sureTv'", TextView.class);
    viewSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handling are only found and cast.
    target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
    target.themeCon = Utils.findRequiredViewAsType(source, R.id.theme_con, "field 'themeCon'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.app_type_img, "field 'appTypeImg' and method 'onViewClicked'");
    target.appTypeImg = Utils.castView(view, R.id.app_type_img, "field 'appTypeImg'", ImageView.class);
    viewAppTypeImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_type_img, "field 'phoneTypeImg' and method 'onViewClicked'");
    target.phoneTypeImg = Utils.castView(view, R.id.phone_type_img, "field 'phoneTypeImg'", ImageView.class);
    viewPhoneTypeImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.chooseTypeLin = Utils.findRequiredViewAsType(source, R.id.choose_type_lin, "field 'chooseTypeLin'", LinearLayout.class);
    target.contentCon = Utils.findRequiredViewAsType(source, R.id.content_con, "field 'contentCon'", ConstraintLayout.class);
    // Bound for the click alone; the description names just the method because no field receives
    // this view.
    view = Utils.findRequiredView(source, R.id.app_type_tv, "method 'onViewClicked'");
    viewAppTypeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_type_tv, "method 'onViewClicked'");
    viewPhoneTypeTv = view;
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
    // Any call after the first ends here, since the last step clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTv = null;
    target.themeContentTv = null;
    target.clearImg = null;
    target.sureTv = null;
    target.dataRv = null;
    target.themeCon = null;
    target.appTypeImg = null;
    target.phoneTypeImg = null;
    target.chooseTypeLin = null;
    target.contentCon = null;

    // Removing each listener stops later taps on a still-attached view from calling into the
    // dialog.
    viewThemeContent.setOnClickListener(null);
    viewThemeContent = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewSure.setOnClickListener(null);
    viewSure = null;
    viewAppTypeImg.setOnClickListener(null);
    viewAppTypeImg = null;
    viewPhoneTypeImg.setOnClickListener(null);
    viewPhoneTypeImg = null;
    viewAppTypeTv.setOnClickListener(null);
    viewAppTypeTv = null;
    viewPhoneTypeTv.setOnClickListener(null);
    viewPhoneTypeTv = null;

    this.target = null;
  }
}
