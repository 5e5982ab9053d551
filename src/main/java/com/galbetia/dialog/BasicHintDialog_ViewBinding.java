/*
 * Connects a BasicHintDialog to its inflated views. It finds the message and confirm views, fills
 * the dialog's fields, and routes clicks on confirm and cancel to onViewClicked. unbind undoes all
 * of this and may run once.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class BasicHintDialog_ViewBinding<T extends BasicHintDialog> implements Unbinder {
    protected T target;

    private View sureTvView;

    /**
     * The cancel view has no field in the dialog, so this reference is the only way unbind can
     * reach it to remove its listener.
     */
    private View cancleTvView;

    @UiThread
    public BasicHintDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.hintMsgTv = Utils.findRequiredViewAsType(source, R.id.hint_msg_tv, "field 'hintMsgTv'", TextView.class);
        View view;
        // A required lookup throws an error carrying the quoted description when the id is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.sure_tv, "field 'sureTv' and method 'onViewClicked'");
        target.sureTv = Utils.castView(view, R.id.sure_tv, "field 'sureTv'", TextView.class);
        sureTvView = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancle_tv, "method 'onViewClicked'");
        cancleTvView = view;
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
        // A second unbind call fails here, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.hintMsgTv = null;
        target.sureTv = null;

        sureTvView.setOnClickListener(null);
        sureTvView = null;
        cancleTvView.setOnClickListener(null);
        cancleTvView = null;

        this.target = null;
    }
}
