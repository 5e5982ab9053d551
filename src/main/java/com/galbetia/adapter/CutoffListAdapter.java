/*
 * Lists reminder entries, binding each RemindItemResult's project name and hour time into the
 * cutoff dialog row layout.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.newbean.RemindItemResult;
import com.galbetia.mvp.BaseCommonActivity;

public class CutoffListAdapter extends BaseQuickAdapter {

    private BaseCommonActivity activity;

    public CutoffListAdapter(BaseCommonActivity activity) {
        super(R.layout.dialog_cutoff_item);
        this.activity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (RemindItemResult) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, RemindItemResult data) {
        // Both values go to setText as they come from the bean; convert casts every item to
        // RemindItemResult, so the list must hold only that type.
        helper.setText(R.id.cutoff_tvName, data.getProject_name())
                .setText(R.id.cutoff_tvTime, data.getHour_time());
    }

}
