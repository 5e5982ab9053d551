/*
 * Shows upload progress for conversation recordings: each row gives the call number, the upload
 * state text, and the progress both as a percentage and on a progress bar.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.newbean.dao.ConversationAudioInfo;

public class UploadConversationRecordAdapter extends BaseQuickAdapter<ConversationAudioInfo, BaseViewHolder> {
    public UploadConversationRecordAdapter() {
        super(R.layout.item_upload_conversation_record, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ConversationAudioInfo s) {
        bindConversation(baseViewHolder, s);
    }


    protected void bindConversation(@NonNull BaseViewHolder helper, ConversationAudioInfo item) {
        helper.setText(R.id.upload_name, item.getCallNumber())
                .setText(R.id.upload_type, item.getUploadState())
                .setText(R.id.upload_progress, item.getUploadProgress() + "%");
        ProgressBar  upload_progressBar = helper.getView(R.id.upload_progressBar);
        // The same value drives the label and the bar, so 45 shows "45%" and sets the bar to 45
        // against its maximum.
        upload_progressBar.setProgress(item.getUploadProgress());
    }
}
