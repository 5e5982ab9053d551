/*
 * Shows plain String theme names in the same item_theme layout that the ThemeBean-based theme
 * adapter uses, so both lists look alike while taking different item types.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;

public class ChooseThemeAdapter extends BaseQuickAdapter {

    public ChooseThemeAdapter() {
        super(R.layout.item_theme);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (String) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, String themeName) {
        helper.setText(R.id.theme_tv, themeName);
    }

}
