/*
 * Shows a bottom-anchored sheet with up to three option rows and a close icon. A tapped row is
 * reported through OperationListener and then the sheet dismisses itself. The constructor and
 * setClearCacheVisible record which optional rows to show. onCreate inflates the layout, binds the
 * views through ButterKnife, places and sizes the window, starts the entrance animations and hides
 * any row whose flag is false. The close icon dismisses without calling the listener.
 */
package com.galbetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbetia.R;

public class TaskDoingOprateDialog extends Dialog {

  @BindView(R.id.look_detail_ll)
  LinearLayout lookDetailLl;
  @BindView(R.id.clear_cache_ll)
  LinearLayout clearCacheLl;
  @BindView(R.id.upload_log_ll)
  LinearLayout uploadLogLl;
  @BindView(R.id.close_img)
  ImageView closeImg;
  private Activity activity;
  private OperationListener listener;
  /**
   * Fixed at construction; when false, onCreate sets the upload-log row to GONE.
   */
  private boolean uploadLogVisible;
  /**
   * Defaults to true, so the clear-cache row shows unless setClearCacheVisible(false) runs first.
   */
  private boolean clearCacheVisible = true;

  public interface OperationListener {
    void onLookDetail();

    void onClearCache();

    void onUploadLog();
  }

  public TaskDoingOprateDialog(@NonNull Activity context, boolean uploadLogVisible, OperationListener listener) {
    super(context, R.style.BottomDialog);
    activity = context;
    this.uploadLogVisible = uploadLogVisible;
    this.listener = listener;
  }

  //设置“清除缓存”是否可见
  public void setClearCacheVisible(boolean clearCacheVisible) {
    // Read only in onCreate, so it takes effect only if called before the dialog is first created.
    this.clearCacheVisible = clearCacheVisible;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_task_doing_oprate);
    // Must follow setContentView, because binding looks up views in the inflated layout. The
    // animation and visibility code below uses the bound fields.
    ButterKnife.bind(this);
    // 设置Content在底部
    getWindow().setGravity(Gravity.BOTTOM);
    // 设置Content出入动画
    getWindow().setWindowAnimations(R.style.dialog_animation);
    // Full width with the height wrapping the content, so the sheet spans the bottom of the
    // screen.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    startEntranceAnimations();
    if (!uploadLogVisible) {
      uploadLogLl.setVisibility(View.GONE);
    }
    if (!clearCacheVisible) {
      clearCacheLl.setVisibility(View.GONE);
    }
  }

  //开启入场动画
  private void startEntranceAnimations() {
    // Each row slides up from 500 pixels below its place to 0. The durations of 700, 800 and 900
    // ms stagger the rows so they land one after another. OvershootInterpolator makes each row
    // pass its end point and settle back.
    TranslateAnimation translateAnimation0 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 500, Animation.ABSOLUTE, 0);
    translateAnimation0.setInterpolator(new OvershootInterpolator());
    translateAnimation0.setDuration(700);
    lookDetailLl.startAnimation(translateAnimation0);

    TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 500, Animation.ABSOLUTE, 0);
    translateAnimation1.setInterpolator(new OvershootInterpolator());
    translateAnimation1.setDuration(800);
    clearCacheLl.startAnimation(translateAnimation1);

    TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 500, Animation.ABSOLUTE, 0);
    translateAnimation2.setInterpolator(new OvershootInterpolator());
    translateAnimation2.setDuration(900);
    uploadLogLl.startAnimation(translateAnimation2);

    // Turns the close icon a quarter turn about its own centre; both pivots are 0.5 of its size.
    RotateAnimation rotateAnim = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, .5f,
        Animation.RELATIVE_TO_SELF, .5f);
    rotateAnim.setDuration(700);
    closeImg.startAnimation(rotateAnim);
  }


  @OnClick({R.id.look_detail_ll, R.id.clear_cache_ll, R.id.upload_log_ll, R.id.close_img})
  public void onViewClicked(View view) {
    // Each option row calls the listener before dismiss. The listener is used without a null
    // check, so a non-null one must be passed for these rows.
    switch (view.getId()) {
      case R.id.look_detail_ll:
        listener.onLookDetail();
        dismiss();
        break;
      case R.id.clear_cache_ll:
        listener.onClearCache();
        dismiss();
        break;
      case R.id.upload_log_ll:
        listener.onUploadLog();
        dismiss();
        break;
      case R.id.close_img:
        dismiss();
        break;
    }
  }
}
