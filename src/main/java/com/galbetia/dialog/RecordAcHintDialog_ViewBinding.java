/*
 * Connects a RecordAcHintDialog to its inflated views. It fills the content, red hint and confirm
 * fields, and a click on the confirm view calls onViewClicked, which takes no argument. unbind
 * clears these fields and the listener, and may run once.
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

public class RecordAcHintDialog_ViewBinding<T extends RecordAcHintDialog> implements Unbinder {
    protected T target;

    private View ensureTvView;

    @UiThread
    public RecordAcHintDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
        target.redHintTv = Utils.findRequiredViewAsType(source, R.id.red_hint_tv, "field 'redHintTv'", TextView.class);
        View view;
        // The lookup throws with the quoted description when the id is missing or the view is not
        // a TextView.
        view = Utils.findRequiredView(source, R.id.ensure_tv, "field 'ensureTv' and method 'onViewClicked'");
        target.ensureTv = Utils.castView(view, R.id.ensure_tv, "field 'ensureTv'", TextView.class);
        ensureTvView = view;
        // The debouncing listener drops a click that follows another too soon.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, since the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.contentTv = null;
        target.redHintTv = null;
        target.ensureTv = null;

        ensureTvView.setOnClickListener(null);
        ensureTvView = null;

        this.target = null;
    }
}
