/*
 * Shows the theme text of each ConversationThemeResult.ThemeBean in the item_theme row layout.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.newbean.ConversationThemeResult;

public class ChooseConversationThemeAdapter extends BaseQuickAdapter {

    public ChooseConversationThemeAdapter() {
        super(R.layout.item_theme);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // The cast requires every data item to be a ThemeBean; any other type throws
        // ClassCastException during binding.
        bindItem(helper, (ConversationThemeResult.ThemeBean) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, ConversationThemeResult.ThemeBean theme) {
        helper.setText(R.id.theme_tv, theme.getTheme());
    }

}
