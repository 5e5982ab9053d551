/*
 * The constructor finds guide_img in the inflated view and assigns it to the fragment's guideImg
 * field. unbind sets that field and its own target to null, so a second unbind throws
 * IllegalStateException.
 */
package com.galbetia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbetia.R;

/**
 * Binds the guide page's image view.
 */
public class GuideFragment_ViewBinding<T extends GuideFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GuideFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an ImageView; the description string names the field
    // in that error message.
    target.guideImg = Utils.findRequiredViewAsType(source, R.id.guide_img, "field 'guideImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guideImg = null;

    this.target = null;
  }
}
