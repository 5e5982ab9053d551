/*
 * Binds project search results, each with an icon chosen by the project's type code, the name, the
 * remaining-task and participant counts, a personal or team badge, and a join button. The join
 * button is shown, and its clicks reported to the item-child listener, only for projects whose
 * stat is "2".
 */
package com.galbetia.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.magic.common.util.TextStyleUtils;
import com.galbetia.R;
import com.galbetia.bean.newbean.ProjectItemResult;

public class SearchProjectAdapter extends BaseQuickAdapter<ProjectItemResult, BaseViewHolder> {
    public SearchProjectAdapter() {
        super(R.layout.item_search_project, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ProjectItemResult s) {
        bindProject(baseViewHolder, s);
    }


    protected void bindProject(@NonNull BaseViewHolder helper, ProjectItemResult item) {
        ImageView type_img = helper.getView(R.id.voice_type_img);
        // A switch on a String dereferences it, so a null type throws NullPointerException; codes
        // not listed set no image and leave the icon the view already has.
        switch (item.getType()) {
            case "11":
                type_img.setImageResource(R.mipmap.icon_short);
                break;
            case "13":
                type_img.setImageResource(R.drawable.item_imgtag);
                break;
            // Codes "11" and "21" share the same short icon.
            case "21":
                type_img.setImageResource(R.mipmap.icon_short);
                break;
            case "22":
                type_img.setImageResource(R.drawable.item_img);
                break;
            case "32":
                type_img.setImageResource(R.mipmap.icon_long);
                break;
            case "33":
                type_img.setImageResource(R.mipmap.icon_record_conversation);
                break;
            case "31":
                type_img.setImageResource(R.drawable.item_text);
                break;
        }

        helper.setText(R.id.project_name_tv, item.getProject_name())
                .setText(R.id.task_num_hint_tv, mContext.getText(R.string.item_remain))
                .setText(R.id.join_num_hint_tv, mContext.getText(R.string.item_people))
                .setText(R.id.task_num_tv, item.getSurplus_number() + mContext.getText(R.string.item_task))
                .setText(R.id.join_num_tv, item.getParticipate_number() + "");

        TextView group_type_tv = helper.getView(R.id.group_type_tv);
        // A recycled row starts from the layout's blue badge, as HomeAdapter sets it.
        helper.setBackgroundRes(R.id.group_type_con, R.drawable.bg_border_blue);
        group_type_tv.setTextColor(Color.parseColor("#5D81FC"));
        // Only is_group "2" together with is_token "2" gets the red border, red text and a
        // setDrawableIcon call with 1. The other combinations call it with -1 and keep the layout's
        // blue colour and background.
        boolean isToken = TextUtils.equals("2", item.getIs_token());
        if (TextUtils.equals("2", item.getIs_group())) { //个人
            if (isToken) {
                group_type_tv.setText(mContext.getText(R.string.item_personal));
                TextStyleUtils.setDrawable(group_type_tv, R.mipmap.icon_lock, 1);
                helper.setBackgroundRes(R.id.group_type_con, R.drawable.bg_border_red);
                group_type_tv.setTextColor(Color.parseColor("#E43451"));
            } else {
                group_type_tv.setText(mContext.getText(R.string.item_personal));
                TextStyleUtils.setDrawable(group_type_tv, R.mipmap.icon_lock, -1);
            }
        } else { //团队
            group_type_tv.setText(mContext.getText(R.string.item_team));
            TextStyleUtils.setDrawable(group_type_tv, R.mipmap.icon_lock, -1);
        }

        // Stat "2" shows join_con and registers it for clicks; any other stat hides it, so the
        // button's visibility is set on every bind.
        if (TextUtils.equals("2", item.getStat())) {
            helper.setGone(R.id.join_con, true)
                    .addOnClickListener(R.id.join_con);
        } else {
            helper.setGone(R.id.join_con, false);
        }
    }

}
