/*
 * Lists upload task names in a RecyclerView. In mode 2, the first row is shown as the running task
 * with a progress bar and the rest as waiting; in other modes the status text is hidden. Rows map
 * one to one onto uploadNames, and list edits and footer state changes rebind the whole list.
 */
package com.galbetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbetia.R;

import java.util.List;

/*
 *  任务列表适配器
 * */
public class UploadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
     * Only the value 2 is tested; any other value takes the branch that hides the status text.
     */
    private int uploadMode;
    private Context context;
    /**
     * Held by reference and edited in place by prependNames and appendNames, so the list passed in
     * must be modifiable.
     */
    private List<String> uploadNames;
    LayoutInflater inflater;

    public UploadListAdapter(Context context, List<String> uploadNames, int uploadMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.uploadNames = uploadNames;
        this.uploadMode = uploadMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View rowView = inflater.inflate(R.layout.item_upload, viewGroup, false);
            holder = new UploadViewHolder(rowView);
        } else if (viewType == TYPE_FOOTER) {
            View foot = inflater.inflate(R.layout.load_more_footview, viewGroup, false);
            holder = new LoadMoreViewHolder(foot);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UploadViewHolder) {
            UploadViewHolder uploadViewHolder = (UploadViewHolder) holder;

            // The position indexes uploadNames directly, because getItemCount adds no extra row.
            String uploadName = uploadNames.get(position);
            uploadViewHolder.titleText.setText(uploadName);

            if (uploadMode == 2) {
                // Position 0 is always treated as the running task, so prepending names moves the
                // running marker to the first new name.
                if (position == 0) {
                    uploadViewHolder.typeText.setText(context.getString(R.string.task_updoing));
                    uploadViewHolder.typeText.setTextColor(context.getResources().getColor(R.color.red));
                    uploadViewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    uploadViewHolder.typeText.setText(context.getString(R.string.task_wait));
                    uploadViewHolder.typeText.setTextColor(context.getResources().getColor(R.color.gray_text));
                    uploadViewHolder.progressBar.setVisibility(View.GONE);
                }

            } else {
                // This branch touches only the status text; the progress bar keeps whatever
                // visibility the layout or an earlier bind gave it.
                uploadViewHolder.typeText.setVisibility(View.GONE);
            }
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder.applyState(footerState, holder, context);
        }
    }

    @Override
    public int getItemCount() {
        // No footer row is counted, so a list of 4 names yields exactly 4 rows.
        return uploadNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_ITEM, so onCreateViewHolder builds each row as an
        // UploadViewHolder.
        return TYPE_ITEM;
    }

    public void prependNames(List<String> list) {
        uploadNames.addAll(0, list);
        notifyDataSetChanged();
    }

    public void appendNames(List<String> list) {
        uploadNames.addAll(list);
        notifyDataSetChanged();
    }

    // 设置页脚状态
    public void setFooterState(int state) {
        // The state is stored and the list rebound; it takes effect only when a LoadMoreViewHolder
        // is bound.
        this.footerState = state;
        this.notifyDataSetChanged();
    }

    /*
     * 音频列表 ViewHolder
     * */
    public static class UploadViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        public TextView titleText;
        public TextView typeText;
        ProgressBar progressBar;
        public LinearLayout itemLayout;

        public UploadViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.upload_title);
            this.typeText = (TextView) itemView.findViewById(R.id.upload_type);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.upload_pbLoad);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.upload_ll);
        }
    }

}
