/*
 * Connects an EnterInputCollectInfoDialog to its inflated views. It fills the title, list, confirm
 * and cancel fields, and makes clicks on the two buttons call onViewClicked with the clicked view.
 * unbind clears every field and listener it set and may run only once.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

public class EnterInputCollectInfoDialog_ViewBinding<T extends EnterInputCollectInfoDialog> implements Unbinder {
    protected T target;

    /**
     * This field and the next keep the two clickable views, so unbind can remove their listeners
     * after the dialog's own fields are cleared.
     */
    private View sureTvView;

    private View cancleTvView;

    @UiThread
    public EnterInputCollectInfoDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // A lookup throws with the quoted description when the id is missing or the view has
        // another type, so the layout and these fields must stay in step.
        target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
        target.enterDataRv = Utils.findRequiredViewAsType(source, R.id.enter_data_rv, "field 'enterDataRv'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.sure_tv, "field 'sureTv' and method 'onViewClicked'");
        target.sureTv = Utils.castView(view, R.id.sure_tv, "field 'sureTv'", TextView.class);
        sureTvView = view;
        // The debouncing listener ignores a click that comes right after another, so a double tap
        // on confirm notifies the listener once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancle_tv, "field 'cancleTv' and method 'onViewClicked'");
        target.cancleTv = Utils.castView(view, R.id.cancle_tv, "field 'cancleTv'", TextView.class);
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
        // Calling unbind a second time fails here, since the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topTv = null;
        target.enterDataRv = null;
        target.sureTv = null;
        target.cancleTv = null;

        sureTvView.setOnClickListener(null);
        sureTvView = null;
        cancleTvView.setOnClickListener(null);
        cancleTvView = null;

        this.target = null;
    }
}
