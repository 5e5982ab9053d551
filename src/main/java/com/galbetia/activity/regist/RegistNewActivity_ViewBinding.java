/*
 * Connects RegistNewActivity's @BindView fields and its onViewClicked handler to the inflated
 * layout. The constructor looks up each view by id and assigns it to the activity. For the five
 * clickable views it installs a listener that forwards to onViewClicked, and keeps the view so
 * unbind can remove that listener. unbind clears the activity fields, the listeners and the kept
 * views in turn, and may be called only once.
 */
package com.galbetia.activity.regist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.ClearEditTextView;
import com.magic.common.widget.statebutton.StateButton;
import com.galbetia.R;

public class RegistNewActivity_ViewBinding<T extends RegistNewActivity> implements Unbinder {
    /**
     * Held until unbind; a null target marks the binding as already cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can detach the click listeners from these views.
     */
    private View eyeImgView;
    private View enterEyeImgView;
    private View getCodeView;
    private View registView;
    private View agreeImgView;

    @UiThread
    public RegistNewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The required lookups fail when the id is missing from the layout or the view has the
        // wrong type. A layout change therefore shows up as an error at bind time, not as a null
        // field later.
        target.accountEdit = Utils.findRequiredViewAsType(source, R.id.account_edit, "field 'accountEdit'", ClearEditTextView.class);
        target.mobileEdit = Utils.findRequiredViewAsType(source, R.id.mobile_edit, "field 'mobileEdit'", ClearEditTextView.class);
        target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'pwdEdit'", ClearEditTextView.class);
        // The same view object is both cast into the activity field and given the listener, so the
        // field and the click handling refer to one widget.
        View view = Utils.findRequiredView(source, R.id.eye_img, "field 'eyeImg' and method 'onViewClicked'");
        target.eyeImg = Utils.castView(view, R.id.eye_img, "field 'eyeImg'", ImageView.class);
        eyeImgView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a quick
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.enterPwdEdit = Utils.findRequiredViewAsType(source, R.id.enter_pwd_edit, "field 'enterPwdEdit'", ClearEditTextView.class);
        view = Utils.findRequiredView(source, R.id.enter_eye_img, "field 'enterEyeImg' and method 'onViewClicked'");
        target.enterEyeImg = Utils.castView(view, R.id.enter_eye_img, "field 'enterEyeImg'", ImageView.class);
        enterEyeImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.codeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'codeEdit'", ClearEditTextView.class);
        view = Utils.findRequiredView(source, R.id.get_code_tv, "field 'getCodeTv' and method 'onViewClicked'");
        target.getCodeTv = Utils.castView(view, R.id.get_code_tv, "field 'getCodeTv'", StateButton.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.regist_btn, "field 'registBtn' and method 'onViewClicked'");
        target.registBtn = Utils.castView(view, R.id.regist_btn, "field 'registBtn'", StateButton.class);
        registView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.agree_img, "field 'agreeImg' and method 'onViewClicked'");
        target.agreeImg = Utils.castView(view, R.id.agree_img, "field 'agreeImg'", ImageView.class);
        agreeImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.segmentTv = Utils.findRequiredViewAsType(source, R.id.segment_tv, "field 'segmentTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws instead of silently succeeding, because the first call set target
        // to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.accountEdit = null;
        target.mobileEdit = null;
        target.pwdEdit = null;
        target.eyeImg = null;
        target.enterPwdEdit = null;
        target.enterEyeImg = null;
        target.codeEdit = null;
        target.getCodeTv = null;
        target.registBtn = null;
        target.agreeImg = null;
        target.segmentTv = null;
        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the activity.
        eyeImgView.setOnClickListener(null);
        eyeImgView = null;
        enterEyeImgView.setOnClickListener(null);
        enterEyeImgView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        registView.setOnClickListener(null);
        registView = null;
        agreeImgView.setOnClickListener(null);
        agreeImgView = null;
        this.target = null;
    }
}
