/*
 * Lists audio titles queued for upload, each in a swipeable row with give-up and record actions.
 * While state is 1 the first row reads as uploading, with a progress bar, and the rest read as
 * waiting; otherwise the status text is blank. Rows share the openedLayouts list through their
 * swipe listeners, so opening one row first closes every row recorded as open.
 */
package com.galbetia.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.galbetia.R;

import java.util.ArrayList;
import java.util.List;

public class UploadAudioAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Every SwipeLayout passed to the listener's onOpen callback is added here. The onStartOpen callback calls close
     * on each entry.
     */
    private List<SwipeLayout> openedLayouts = new ArrayList<>();
    private int state = 0;//1代表正在上传

    public UploadAudioAdapter() {
        super(R.layout.item_upload_audio,null);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, String s) {
        bindUpload(baseViewHolder,s);
    }
    /**
     * Only stores the value; rows show the new state after the list is rebound.
     */
    public void setState(int state) {
        this.state = state;
    }

    protected void bindUpload(@NonNull BaseViewHolder helper, String item){
        helper.setText(R.id.upload_title,item);
        if (state == 1) {
            //第一项显示上传中，其余显示等待
            if (helper.getAdapterPosition() == 0) {
                helper.setText(R.id.upload_type,mContext.getString(R.string.task_updoing))
                        .setTextColor(R.id.upload_type,mContext.getResources().getColor(R.color.red))
                        .setGone(R.id.upload_pbLoad,true);
            } else {
                helper.setText(R.id.upload_type,mContext.getString(R.string.task_wait))
                        .setTextColor(R.id.upload_type,mContext.getResources().getColor(R.color.gray_text))
                        .setGone(R.id.upload_pbLoad,false);
            }
        } else {
            // Any state other than 1 clears the status text and hides the progress bar.
            helper.setText(R.id.upload_type,"")
                    .setTextColor(R.id.upload_type,mContext.getResources().getColor(R.color.gray_text))
                    .setGone(R.id.upload_pbLoad,false);
        }
        helper.addOnClickListener(R.id.upload_giveup, R.id.upload_record);

        //显示滑动样式为拉下式
        SwipeLayout swipeLayout=helper.getView(R.id.swipe_layout);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        //点击时关闭已打开的滑动项
        swipeLayout.setClickToClose(true);
        // The previous bind's listener is kept in the view tag under swipe_layout. Removing it
        // before adding the new one stops a recycled row from piling up listeners; on a first bind
        // the tag is null.
        swipeLayout.removeSwipeListener((SwipeLayout.SwipeListener) swipeLayout.getTag(R.id.swipe_layout));
        SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                //关闭所有记录的滑动项
                for (SwipeLayout other : new ArrayList<>(openedLayouts)) {
                    other.close();
                }
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openedLayouts.add(layout);
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                openedLayouts.remove(layout);
            }
        };
        swipeLayout.setTag(R.id.swipe_layout, swipeListener);
        swipeLayout.addSwipeListener(swipeListener);

    }
}
