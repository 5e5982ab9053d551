/*
 * Shows each String in the list as the label of one phone-number row; convert casts every item to
 * String, so the data list must hold only Strings or binding throws ClassCastException.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;

public class CallNoAdapter extends BaseQuickAdapter {

    public CallNoAdapter() {
        super(R.layout.item_call_phone_no);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (String) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, String phoneNoName) {
        helper.setText(R.id.content_sbtn, phoneNoName);
    }

}
