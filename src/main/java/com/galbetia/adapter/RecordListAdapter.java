/*
 * Shows recordings as RecyclerView rows followed by one footer row at the end. Each row's colour
 * and label come from its status and from whether a matching .wav file exists in the record
 * directory. A click is matched by file name against a second list, extraDetails, and reported
 * with that list's index. The footer's look comes from footerState through LoadMoreViewHolder, and
 * every list edit or state change calls notifyDataSetChanged so all rows rebind.
 */
package com.galbetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetia.R;
import com.galbetia.api.ValueCodes;
import com.galbetia.bean.PackageBean;
import com.galbetia.utils.StorageUtils;

import java.util.List;

/*
 *  录音列表适配器
 * */
public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*
     * Item启动状态码
     * */
    private final static int TYPE_ITEM = 0;

    /*
     * 页脚启动状态码
     * */
    private final static int TYPE_FOOTER = 1;

    /*
     * 页脚加载更完整状态
     * */
    private int footerState = LoadMoreViewHolder.STATE_HIDE_PROGRESS;

    /**
     * Used while binding to resolve colours and strings; onCreateViewHolder fills it from the
     * parent view if it is null.
     */
    private Context context;
    LayoutInflater inflater;

    /**
     * Rows 0 to size-1 come from this list, and the footer sits at index size.
     */
    private List<PackageBean.PackageDetail> details;
    /**
     * Read only when a row is clicked, to turn a file name into an index, so it must be non-null
     * by then.
     */
    private List<PackageBean.PackageDetail> extraDetails;
    /**
     * Joined directly with the file name and ".wav", so it needs a trailing separator. If it is
     * still null at bind time, a fixed fallback is stored once.
     */
    private String recordDir;
    private OnItemClickListener listener;

    /**
     * Static, so setDisplayOptions changes it for every adapter instance at once, including ones
     * already created.
     */
    private static boolean showRecorded = false;

    /*
     * 显示模式
     * */
    private static int displayMode;

    public RecordListAdapter(Context context, List<PackageBean.PackageDetail> details) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.details = details;
    }

    public RecordListAdapter(Context context, List<PackageBean.PackageDetail> details, List<PackageBean.PackageDetail> extraDetails) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.details = details;
        this.extraDetails = extraDetails;
    }

    public RecordListAdapter(Context context, List<PackageBean.PackageDetail> details, List<PackageBean.PackageDetail> extraDetails, String recordDir) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.details = details;
        this.extraDetails = extraDetails;
        this.recordDir = recordDir;
    }

    /*
     * 定义 Item点击接口
     * */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /*
     * 设置 Item点击
     * */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static void setDisplayOptions(int displayMode, boolean showRecorded) {
        RecordListAdapter.displayMode = displayMode;
        RecordListAdapter.showRecorded = showRecorded;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        // Any view type other than the two known codes returns null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View rowView = inflater.inflate(R.layout.item_record_list, viewGroup, false);
            holder = new RecordViewHolder(rowView);
        } else if (viewType == TYPE_FOOTER) {
            View foot = inflater.inflate(R.layout.load_more_footview, viewGroup, false);
            holder = new LoadMoreViewHolder(foot);
        }
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordViewHolder) {
            RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
            PackageBean.PackageDetail detail = details.get(position);

            int result = 0;
            // 状态为空或为 "0" 时 result 为 1
            if (detail.getStat() == null || detail.getStat().equals("0")) {
                result = 1;
            }

            // 如果recordDir为null
            if (recordDir == null) {
                // The fallback joins a fixed path with ValueCodes.currentValue and is kept in the
                // field, so later binds reuse it until setRecordDir replaces it.
                recordDir = "/storage/emulated/0/Android/data/com.galbetia/files/record/" + ValueCodes.currentValue + "/";
            }

            // Held in an effectively final local so the click listener below can still compare it
            // after binding ends.
            String recordName = detail.getFile_name();

            // 已录制
            if (result == 0) {
                recordViewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.record_finish));
                if (StorageUtils.fileExists(recordDir + recordName + ".wav")) {
                    recordViewHolder.nameText.setText(recordName);
                } else {
                    recordViewHolder.nameText.setText(recordName + context.getString(R.string.record_unphone));
                }
            } else {
                if (StorageUtils.fileExists(recordDir + recordName + ".wav")) {
                    recordViewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.record_finish));
                    recordViewHolder.nameText.setText(recordName + context.getString(R.string.record_isrecord));
                } else {
                    recordViewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.gray_text3));
                    recordViewHolder.nameText.setText(detail.getFile_name() + context.getString(R.string.record_unrecord));
                }
            }

            // 如果设置了 Item点击事件
            if (listener != null) {
                // A new listener is set on every bind, replacing the one left from the row's
                // previous position when the holder is recycled.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every extraDetails entry with the same file name fires its own callback
                        // with its index. Duplicate names therefore give several calls, and no
                        // match gives none.
                        for (int i = 0; i < extraDetails.size(); i++) {
                            if (extraDetails.get(i).getFile_name().equals(recordName)) {
                                listener.onItemClick(holder.itemView, i);
                            }
                        }
                    }
                });
            }

        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder.applyState(footerState, holder, context);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, which is present even when details is empty: the count is
        // then 1 and position 0 is the footer.
        return details.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 5 details the count is 6, and position 5 is
        // TYPE_FOOTER.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    // 设置录音保存地址
    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    /**
     * Inserts into the caller's list in place, so that list must be modifiable. Rebinding
     * everything keeps the positions consistent.
     */
    public void prependDetails(List<PackageBean.PackageDetail> list) {
        details.addAll(0, list);
        notifyDataSetChanged();
    }

    public void appendDetails(List<PackageBean.PackageDetail> list) {
        details.addAll(list);
        notifyDataSetChanged();
    }

    // 设置页脚状态
    public void setFooterState(int state) {
        // Rebinding all rows is how the footer row picks up the new state.
        this.footerState = state;
        this.notifyDataSetChanged();
    }

    /*
     * 音频列表 ViewHolder
     * */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        private View rowView;
        TextView nameText;

        public RecordViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            this.nameText = (TextView) rowView.findViewById(R.id.relist_name);
        }
    }
}
