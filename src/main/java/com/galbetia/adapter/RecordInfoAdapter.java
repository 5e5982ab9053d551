/*
 * Lists package files by name and, unless the adapter was built with mode 2, shows a recorded or
 * not-recorded state beside each one. The mode is fixed at construction, so every row of one
 * adapter uses the same choice.
 */
package com.galbetia.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.PackageBean;

public class RecordInfoAdapter extends BaseQuickAdapter<PackageBean.PackageDetail, BaseViewHolder> {
    private int mode = 1;

    public RecordInfoAdapter(int mode) {
        super(R.layout.item_record_info, null);
        this.mode = mode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, PackageBean.PackageDetail s) {
        bindRecordInfo(baseViewHolder, s);
    }


    protected void bindRecordInfo(@NonNull BaseViewHolder helper, PackageBean.PackageDetail item) {
        helper.setText(R.id.record_name_tv, item.getFile_name());
        // Mode 2 hides the state view and colours the name blue instead.
        if (mode == 2) {
            helper.setGone(R.id.record_state_tv, false)
                    .setTextColor(R.id.record_name_tv, Color.parseColor("#5D81FC"));
        } else {
            // Any other mode shows the state view, and its text and colour are set on every bind
            // so a recycled row never keeps another item's state.
            helper.setGone(R.id.record_state_tv, true)
                    .setTextColor(R.id.record_state_tv, Color.parseColor("#333334"));
            if (item.isShowRecord()) { //已录制
                helper.setTextColor(R.id.record_state_tv, Color.parseColor("#5D81FC")).setText(R.id.record_state_tv, mContext.getString(R.string.record_isrecord));
            } else {  //未录制
                helper.setTextColor(R.id.record_state_tv, Color.parseColor("#999999")).setText(R.id.record_state_tv, mContext.getString(R.string.record_unrecord));
            }
        }

    }
}
