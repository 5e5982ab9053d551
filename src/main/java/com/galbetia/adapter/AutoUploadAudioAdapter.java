/*
 * Binds each upload-queue row to a String audio name shown as its title. In mode 1 the row at
 * adapter position 0 shows the in-progress text in red with its progress bar, and later rows show
 * the waiting text in gray without it. Any other mode blanks the status and hides the bar on all
 * rows. setMode only stores the value, so visible rows change only when the adapter is notified.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;

public class AutoUploadAudioAdapter extends BaseQuickAdapter {

    private int mode = 1; // 默认为转圈


    public AutoUploadAudioAdapter() {
        super(R.layout.item_upload_audio);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindItem(helper, (String) item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, String audioName) {
        helper.setText(R.id.upload_title, audioName);
        if (mode == 1) {
            // A holder with no adapter position returns -1 here and is shown as waiting.
            if (helper.getAdapterPosition() == 0) {
                helper.setText(R.id.upload_type, mContext.getString(R.string.task_updoing))
                        .setTextColor(R.id.upload_type, mContext.getResources().getColor(R.color.red))
                        .setGone(R.id.upload_pbLoad, true);
            } else {
                helper.setText(R.id.upload_type, mContext.getString(R.string.task_wait))
                        .setTextColor(R.id.upload_type, mContext.getResources().getColor(R.color.gray_text))
                        .setGone(R.id.upload_pbLoad, false);
            }
        } else {
            helper.setText(R.id.upload_type, "")
                    .setTextColor(R.id.upload_type, mContext.getResources().getColor(R.color.gray_text))
                    .setGone(R.id.upload_pbLoad, false);
        }
        helper.addOnClickListener(R.id.upload_giveup, R.id.upload_record);
    }

}
