/*
 * Connects the activity's list and submit button from the inflated layout and routes submit clicks
 * to onViewClicked through a debouncing listener; unbind reverses this by clearing the fields and
 * the listener.
 */
package com.galbetia.activity.uploadlong;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class UploadLongAudioActivity_ViewBinding<T extends UploadLongAudioActivity> implements Unbinder {
    protected T target;
    private View clickView;

    @UiThread
    public UploadLongAudioActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The required lookups throw if the id is missing from the layout, naming the field in the
        // message.
        target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
        View submitView = Utils.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onViewClicked'");
        target.submitTv = Utils.castView(submitView, R.id.submit_tv, "field 'submitTv'", TextView.class);
        clickView = submitView;
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dataRv = null;
        target.submitTv = null;

        clickView.setOnClickListener(null);
        clickView = null;

        this.target = null;
    }
}
