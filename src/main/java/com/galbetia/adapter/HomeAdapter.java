/*
 * Renders each ProjectItemResult as a project card. The card shows a type icon chosen from the
 * type code, the name, the remaining task count and the participant count. A badge's text, border,
 * lock drawable and color depend on is_group and is_token.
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

public class HomeAdapter extends BaseQuickAdapter {

    public HomeAdapter() {
        super(R.layout.item_voice);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (ProjectItemResult) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, ProjectItemResult item) {

        ImageView iconImg = helper.getView(R.id.voice_type_img);
        // getType must not be null, since a switch on a null String throws NullPointerException. A
        // code not listed sets no icon, so a recycled view keeps the previous row's image.
        switch (item.getType()) {
            case "11":
                iconImg.setImageResource(R.mipmap.icon_short);
                break;
            case "21":
                iconImg.setImageResource(R.mipmap.icon_short);
                break;
            case "22":
                iconImg.setImageResource(R.drawable.item_img);
                break;
            case "32":
                iconImg.setImageResource(R.mipmap.icon_long);
                break;
            case "31":
                iconImg.setImageResource(R.drawable.item_text);
                break;
            case "13":
                iconImg.setImageResource(R.drawable.item_imgtag);
                break;
            case "33":
                iconImg.setImageResource(R.mipmap.icon_record_conversation);
                break;
        }

        // Appending to getText and to "" turns the two counts into text, so neither is passed to
        // the resource-id overload of setText; styling from getText is lost in the concatenation.
        helper.setText(R.id.project_name_tv, item.getProject_name())
                .setText(R.id.task_num_hint_tv, mContext.getText(R.string.item_remain))
                .setText(R.id.join_num_hint_tv, mContext.getText(R.string.item_people))
                .setText(R.id.task_num_tv, item.getSurplus_number() + mContext.getText(R.string.item_task))
                .setText(R.id.join_num_tv, item.getParticipate_number() + "");

        TextView groupTypeTv = helper.getView(R.id.group_type_tv);
        // Both checks compare with "2" through TextUtils.equals, so a null field counts as not
        // "2".
        boolean isPwd = TextUtils.equals("2", item.getIs_token());
        boolean isGroup = TextUtils.equals("2", item.getIs_group()); // 是否为单人项目

        // is_group other than "2" shows the team label in blue whatever is_token holds. With
        // is_group "2", is_token "2" switches to the red border and color and passes 1 instead of
        // -1 to setDrawable.
        if (!isGroup) {
            groupTypeTv.setText(mContext.getText(R.string.item_team));
            helper.setBackgroundRes(R.id.group_type_con, R.drawable.bg_border_blue);
            TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, -1);
            groupTypeTv.setTextColor(Color.parseColor("#5D81FC"));
        } else {
            if (!isPwd) {
                groupTypeTv.setText(mContext.getText(R.string.item_personal));
                helper.setBackgroundRes(R.id.group_type_con, R.drawable.bg_border_blue);
                TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, -1);
                groupTypeTv.setTextColor(Color.parseColor("#5D81FC"));
            } else {
                groupTypeTv.setText(mContext.getText(R.string.item_personal));
                TextStyleUtils.setDrawable(groupTypeTv, R.mipmap.icon_lock, 1);
                helper.setBackgroundRes(R.id.group_type_con, R.drawable.bg_border_red);
                groupTypeTv.setTextColor(Color.parseColor("#E43451"));
            }
        }

    }

}
