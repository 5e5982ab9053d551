/*
 * Binds project rows for a task list whose layout depends on the taskType given at construction.
 * Each row shows an icon chosen by the type code, the project name and a personal or team badge.
 * It also shows either remaining counts with an hour value (taskType 1) or a formatted deadline
 * (any other taskType).
 */
package com.galbetia.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.magic.common.util.DateUtil;
import com.magic.common.util.TextStyleUtils;
import com.galbetia.R;
import com.galbetia.bean.newbean.ProjectItemResult;

public class TaskAdapter extends BaseQuickAdapter<ProjectItemResult, BaseViewHolder> {
    /**
     * Fixed for the adapter's lifetime; 1 selects the remaining-count layout and every other value
     * the deadline layout.
     */
    private int taskType = 1;

    public TaskAdapter(int taskType) {
        super(R.layout.item_voice, null);
        this.taskType = taskType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ProjectItemResult s) {
        bindTask(baseViewHolder, s);
    }


    protected void bindTask(@NonNull BaseViewHolder helper, ProjectItemResult item) {

        ImageView type_img = helper.getView(R.id.voice_type_img);
        // Same code-to-icon table as the search list: a null type throws NullPointerException in
        // the String switch, and unknown codes leave the current image.
        switch (item.getType()) {
            case "11":
                type_img.setImageResource(R.mipmap.icon_short);
                break;
            case "13":
                type_img.setImageResource(R.drawable.item_imgtag);
                break;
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

        helper.setText(R.id.project_name_tv, item.getProject_name());
        if (taskType == 1) {
            // Counts and end_time are concatenated with string texts, so each view receives a
            // plain String.
            helper.setText(R.id.task_num_hint_tv, mContext.getText(R.string.item_remain))
                    .setText(R.id.join_num_hint_tv, mContext.getText(R.string.item_remain))
                    .setText(R.id.task_num_tv, item.getSurplus_number() + mContext.getText(R.string.item_task))
                    .setText(R.id.join_num_tv, item.getEnd_time() + mContext.getString(R.string.item_hour));
        } else {
            // finish_time goes through Long.valueOf, so it must be a decimal long; null or
            // non-numeric text throws NumberFormatException and aborts the bind. The result is
            // formatted with the "yyyy-MM-dd" pattern, and this layout leaves the join count views
            // unset.
            helper.setText(R.id.task_num_hint_tv, mContext.getText(R.string.dead_line))
                    .setText(R.id.task_num_tv, DateUtil.formatDate(Long.valueOf(item.getFinish_time()), "yyyy-MM-dd"));
        }
        TextView group_type_tv = helper.getView(R.id.group_type_tv);
        // A recycled row starts from the layout's blue badge, as HomeAdapter sets it.
        helper.setBackgroundRes(R.id.group_type_con, R.drawable.bg_border_blue);
        group_type_tv.setTextColor(Color.parseColor("#5D81FC"));
        // Read once up front; only the personal branch uses it.
        boolean isToken = TextUtils.equals("2", item.getIs_token());

        // is_group "2" with is_token "2" gives the red bordered badge. Every other case calls
        // setDrawableIcon with -1 and keeps the layout's blue colour and background.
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
    }

}
