/*
 * Renders a row of numbered tabs and highlights one of them. Each bind builds the label from the
 * row position. It picks the background from where the tab sits (first, last or in between) and
 * from whether its position equals selectedIndex. setSelectedIndex stores the new index and
 * rebinds every row, so callers switch tabs through it rather than by touching the views.
 */
package com.galbetia.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;

public class InputTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Position of the highlighted tab, starting at 0. A value outside the current rows highlights
     * nothing, except that a lone tab is always drawn highlighted.
     */
    private int selectedIndex = 0;

    public InputTabAdapter() {
        super(R.layout.item_input_tab_adapter,null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        bindTab(baseViewHolder,s);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full refresh is needed because both the previously selected tab and the newly selected
        // one must redraw.
        notifyDataSetChanged();
    }

    protected void bindTab(@NonNull BaseViewHolder helper, String item){
        int position = helper.getAdapterPosition();
        TextView tab_text_tv = helper.getView(R.id.tab_text_tv);
        // The label is the personal_no string followed by the 1-based position, so position 0
        // reads as that string plus "1".
        tab_text_tv.setText(mContext.getString(R.string.personal_no)+(position+1));
        //如果是第0个，左上圆角
        if(position ==0){
            //只有一个时，上圆角
            if(getItemCount() == 1){
                tab_text_tv.setBackgroundResource(R.drawable.bg_5d81fc_top);
                tab_text_tv.setTextColor(Color.WHITE);
            }else if(position==selectedIndex){
                tab_text_tv.setBackgroundResource(R.drawable.bg_5d81fc_top_left);
                tab_text_tv.setTextColor(Color.WHITE);
            }else{
                tab_text_tv.setBackgroundResource(R.drawable.bg_e3e3e3_top_left);
                tab_text_tv.setTextColor(Color.parseColor("#656565"));

            }

        }else if(position== getItemCount()-1){
            //如果是最后一个，右上圆角
            if(position==selectedIndex){
                tab_text_tv.setBackgroundResource(R.drawable.bg_5d81fc_top_right);
                tab_text_tv.setTextColor(Color.WHITE);
            }else{
                tab_text_tv.setBackgroundResource(R.drawable.bg_e3e3e3_top_right);
                tab_text_tv.setTextColor(Color.parseColor("#656565"));
            }
        }else{
            //否则无圆角
            if(position==selectedIndex){
                tab_text_tv.setBackgroundColor(Color.parseColor("#5d81fc"));
                tab_text_tv.setTextColor(Color.WHITE);
            }else{
                tab_text_tv.setBackgroundColor(Color.parseColor("#e3e3e3"));
                tab_text_tv.setTextColor(Color.parseColor("#656565"));
            }
        }

    }
}
