/*
 * Drives an expandable two-level list through the library's multi-item adapter. Group rows carry a
 * theme, number and recorded time, and tapping one expands or collapses its child rows. Child rows
 * show one recorded call, and tapping one opens PlayConversationRecordActivity with that item, the
 * shared CallDataContent, the bound account and the group number. The CallDataContent passed to
 * the constructor is one object that every child tap rewrites before bundling. setGroupNumber must
 * be called before a child tap, or the bundle carries a null group number.
 */
package com.galbetia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.magic.common.util.ActivityLauncher;
import com.magic.common.util.DateUtil;
import com.galbetia.R;
import com.galbetia.activity.playrecord.PlayConversationRecordActivity;
import com.galbetia.bean.newbean.CallDataContent;
import com.galbetia.bean.newbean.ConversationListData;
import com.galbetia.utils.CodeCountDownTimer;

import java.util.List;

public class ConversationListAdapter extends BaseMultiItemQuickAdapter {

    /**
     * These view types must equal what each entity's getItemType returns, since the constructor
     * maps them to layouts and bindItem casts by them.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_MESSAGE = 1;

    private CallDataContent callData;
    private String bindAccount;
    private String groupNumber;
    private Activity activity;

    public ConversationListAdapter(List<MultiItemEntity> data, Activity activity, CallDataContent callData, String bindAccount) {
        super(data);
        this.bindAccount = bindAccount;
        this.activity = activity;
        this.callData = callData;
        addItemType(TYPE_TITLE, R.layout.item_conversation_title);
        addItemType(TYPE_MESSAGE, R.layout.item_conversation_message);
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (MultiItemEntity) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                final ConversationListData.GroupEntity group = (ConversationListData.GroupEntity) item;
                helper.setText(R.id.theme_tv, group.getThemeNames());
                final ImageView arrowImg = helper.getView(R.id.arrow_img);
                // Appending "" turns the int into text, so setText does not treat it as a string
                // resource id.
                helper.setText(R.id.theme_no, group.getNumber() + "");
                helper.setText(R.id.record_time_tv, mContext.getString(R.string.recorded) + CodeCountDownTimer.formatMinutesSeconds(group.getRecordedMins()));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at tap time rather than bind time, because expanding or
                        // collapsing earlier groups shifts this row.
                        int pos = helper.getAdapterPosition();
                        if (group.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            expand(pos, true);
                        }
                    }
                });
                // The arrow icon follows isExpanded each time the row is bound.
                if (group.isExpanded()) {
                    arrowImg.setImageResource(R.mipmap.arrow_up);
                } else {
                    arrowImg.setImageResource(R.mipmap.arrow_down);
                }
                break;
            case TYPE_MESSAGE:
                final ConversationListData.GroupEntity.GroupItemEntity item2 = (ConversationListData.GroupEntity.GroupItemEntity) item;
                // If getRecordTime is not a parseable millisecond value, the exception is logged
                // and the row shows "0" as its time.
                String messageTime = "0";
                try {
                    messageTime = DateUtil.formatDate(Long.parseLong(item2.getRecordTime()), "yyyy/MM/dd HH:mm:ss");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                helper.setText(R.id.call_number_tv, item2.getCallNumber());
                helper.setText(R.id.record_time_tv, messageTime);
                helper.setText(R.id.record_duration_tv, mContext.getString(R.string.un_qc_time) + CodeCountDownTimer.formatMinutesSeconds(item2.getDurationTime()));
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("data", item2);
                        // These setters write into the one CallDataContent held by the adapter, so
                        // the bundle gets the tapped row's time range and theme layered over
                        // whatever the constructor supplied or an earlier tap left.
                        callData.setMinTime(item2.getMin_time());
                        callData.setMaxTime(item2.getMax_time());


                        callData.setTheme(item2.getTheme());
                        callData.setThemeID(item2.getThemeId());

                        bundle.putParcelable("callData", callData);
                        bundle.putString("bindAccount", bindAccount);
                        bundle.putString("group_number", groupNumber);
                        ActivityLauncher.start(activity, PlayConversationRecordActivity.class, bundle);
                    }
                });
                break;
        }
    }
}
