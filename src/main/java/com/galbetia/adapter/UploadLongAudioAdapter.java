/*
 * Shows upload progress for long audio files, reading the file name, upload state text, percentage
 * label and progress bar from the AudioInfo on each bind.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galbetia.R;
import com.galbetia.bean.newbean.dao.AudioInfo;

public class UploadLongAudioAdapter extends BaseQuickAdapter<AudioInfo, BaseViewHolder> {
    public UploadLongAudioAdapter() {
        super(R.layout.item_upload_list, null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, AudioInfo s) {
        bindLongAudio(baseViewHolder, s);
    }


    protected void bindLongAudio(@NonNull BaseViewHolder helper, AudioInfo item) {
        helper.setText(R.id.upload_name, item.getFile_name())
                .setText(R.id.upload_type, item.getUploadState())
                .setText(R.id.upload_progress, item.getUploadProgress() + "%");
        ProgressBar  upload_progressBar = helper.getView(R.id.upload_progressBar);
        // The bar receives the raw progress value, so 100 fills it only when its maximum is 100.
        upload_progressBar.setProgress(item.getUploadProgress());
    }
}
