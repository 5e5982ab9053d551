/*
 * Binds the detail activity's views by id and sends clicks on the add area, the upload icon and
 * the back icon to its onViewClicked. The constructor fills the activity's view fields and
 * attaches debouncing click listeners. unbind reverses this, and a second call throws.
 */
package com.galbetia.activity.recordconversation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.magic.common.widget.ClickImageView;
import com.magic.common.widget.flytab.CommonTabLayout;
import com.galbetia.R;

public class RecordConversationDetailActivity_ViewBinding<T extends RecordConversationDetailActivity>
        implements Unbinder {
    protected T target;

    /**
     * Clicked views are kept here so unbind can remove their listeners; the back icon has no field
     * on the activity, so this is its only reference.
     */
    private View viewAddCon;

    private View viewBackImgs;

    private View viewUploadImg;

    @UiThread
    public RecordConversationDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing from the layout, naming the field in the
        // message.
        target.recordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_time_tv, "field 'recordTimeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_con, "field 'addCon' and method 'onViewClicked'");
        target.addCon = Utils.castView(view, R.id.add_con, "field 'addCon'", ConstraintLayout.class);
        viewAddCon = view;
        // DebouncingOnClickListener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
        target.dataRv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'dataRv'", RecyclerView.class);
        target.addHintTv = Utils.findRequiredViewAsType(source, R.id.add_hint_tv, "field 'addHintTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.upload_img, "field 'uploadImg' and method 'onViewClicked'");
        target.uploadImg = Utils.castView(view, R.id.upload_img, "field 'uploadImg'", ClickImageView.class);
        viewUploadImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_imgs, "method 'onViewClicked'");
        viewBackImgs = view;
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
        // A null target means unbind already ran, so a second call fails rather than passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recordTimeTv = null;
        target.addCon = null;
        target.tabLayout = null;
        target.dataRv = null;
        target.addHintTv = null;
        target.uploadImg = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        viewAddCon.setOnClickListener(null);
        viewAddCon = null;
        viewUploadImg.setOnClickListener(null);
        viewUploadImg = null;
        viewBackImgs.setOnClickListener(null);
        viewBackImgs = null;
        this.target = null;
    }
}
