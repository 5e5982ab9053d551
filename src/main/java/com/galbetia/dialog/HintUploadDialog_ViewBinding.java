/*
 * Connects a HintUploadDialog to its inflated views. It fills the upload button, header layout,
 * close image and content text fields, and routes clicks on the upload button and the close image
 * to onViewClicked. unbind clears these fields and both click listeners, and may run once.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class HintUploadDialog_ViewBinding<T extends HintUploadDialog> implements Unbinder {
    protected T target;

    /**
     * This view and the close view are kept so unbind can detach their click listeners; the header
     * and text views need no such handle.
     */
    private View updateBtnView;

    private View closeImgView;

    @UiThread
    public HintUploadDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view of another class, makes the lookup throw with the quoted
        // description, so the layout must provide every bound id.
        view = Utils.findRequiredView(source, R.id.update_btn, "field 'updateBtn' and method 'onViewClicked'");
        target.updateBtn = Utils.castView(view, R.id.update_btn, "field 'updateBtn'", StateButton.class);
        updateBtnView = view;
        // The debouncing listener drops a click that follows another too quickly, which keeps a
        // double tap from running the folder check twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.topCon = Utils.findRequiredViewAsType(source, R.id.top_con, "field 'topCon'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.close_img, "field 'closeImg' and method 'onViewClicked'");
        target.closeImg = Utils.castView(view, R.id.close_img, "field 'closeImg'", ImageView.class);
        closeImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Stops a second unbind, since the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.updateBtn = null;
        target.topCon = null;
        target.closeImg = null;
        target.contentTv = null;

        updateBtnView.setOnClickListener(null);
        updateBtnView = null;
        closeImgView.setOnClickListener(null);
        closeImgView = null;

        this.target = null;
    }
}
