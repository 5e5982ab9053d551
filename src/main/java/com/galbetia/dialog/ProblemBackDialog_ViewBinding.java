/*
 * Connects a ProblemBackDialog to its inflated views. It fills the title, close image, log upload
 * button and bottom button fields. Clicks on those three controls and on the close_con view are
 * routed to onViewClicked. unbind clears the fields and all four listeners, and may run only once
 * per binding.
 */
package com.galbetia.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class ProblemBackDialog_ViewBinding<T extends ProblemBackDialog> implements Unbinder {
    protected T target;

    /**
     * Each clickable view is kept in a field like this one, so unbind can detach its listener
     * after the dialog's fields are cleared.
     */
    private View closeImgView;

    private View uploadLogBtnView;

    private View bottomBtnView;

    /**
     * The close_con view has no field in the dialog, so this reference is the only handle unbind
     * has on it.
     */
    private View closeConView;

    @UiThread
    public ProblemBackDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
        View view;
        // The lookup throws with the quoted description when the id is missing or the view is not
        // of the named class.
        view = Utils.findRequiredView(source, R.id.close_img, "field 'closeImg' and method 'onViewClicked'");
        target.closeImg = Utils.castView(view, R.id.close_img, "field 'closeImg'", ImageView.class);
        closeImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_log_btn, "field 'uploadLogBtn' and method 'onViewClicked'");
        target.uploadLogBtn = Utils.castView(view, R.id.upload_log_btn, "field 'uploadLogBtn'", StateButton.class);
        uploadLogBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_btn, "field 'bottomBtn' and method 'onViewClicked'");
        target.bottomBtn = Utils.castView(view, R.id.bottom_btn, "field 'bottomBtn'", StateButton.class);
        bottomBtnView = view;
        // Debouncing drops a click that comes too soon after another, so a double tap on the
        // bottom button flips the preference only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_con, "method 'onViewClicked'");
        closeConView = view;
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
        // A second call fails here because the first one set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dialogTitle = null;
        target.closeImg = null;
        target.uploadLogBtn = null;
        target.bottomBtn = null;

        closeImgView.setOnClickListener(null);
        closeImgView = null;
        uploadLogBtnView.setOnClickListener(null);
        uploadLogBtnView = null;
        bottomBtnView.setOnClickListener(null);
        bottomBtnView = null;
        closeConView.setOnClickListener(null);
        closeConView = null;

        this.target = null;
    }
}
