/*
 * Lists area codes, binding each AreaCodeBean's key as the name and its value, prefixed with a
 * plus sign, as the code.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.newbean.AreaCodeBean;

public class ChooseAreaCodeAdapter extends BaseQuickAdapter {

    public ChooseAreaCodeAdapter() {
        super(R.layout.item_choose_area_code);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (AreaCodeBean) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, AreaCodeBean areaCodeBean) {
        // A value of "44" shows as "+44"; a null value would show as "+null" through string
        // concatenation.
        helper.setText(R.id.area_name_tv, areaCodeBean.getKey())
                .setText(R.id.area_code_tv, "+" + areaCodeBean.getValue());
    }

}
