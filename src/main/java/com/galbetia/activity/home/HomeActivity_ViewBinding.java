/*
 * Copies the view with id navigationBar from the source view into the activity's navigationBar
 * field as an EasyNavigationBar, and unbind sets that field to null. The first unbind also clears
 * target, so a second unbind throws IllegalStateException.
 */
package com.galbetia.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbetia.R;
import com.next.easynavigation.view.EasyNavigationBar;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HomeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", EasyNavigationBar.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.navigationBar = null;

        this.target = null;
    }
}
