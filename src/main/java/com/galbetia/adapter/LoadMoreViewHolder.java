/*
 * Holds the views of a load-more footer row and switches their visibility by a state code. The
 * list adapters keep a footer state and pass it to applyState when they bind the footer row. Each
 * code changes one view, except the show-layout state, which also hides the progress bar.
 */
package com.galbetia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbetia.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    /**
     * The codes 0 to 3 are matched in applyState's switch; any other value falls to the default
     * branch and leaves the views as they are.
     */
    public static final int STATE_HIDE_PROGRESS = 0x000;
    public static final int STATE_SHOW_PROGRESS = 0x001;
    public static final int STATE_HIDE_LAYOUT = 0x002;
    public static final int STATE_SHOW_LAYOUT = 0x003;

    ProgressBar progressBar;
    TextView loadText;
    LinearLayout loadLayout;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pbLoad);
        loadText = (TextView) itemView.findViewById(R.id.tvLoadText);
        loadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);

    }

    public static void applyState(int state, RecyclerView.ViewHolder holder, Context mContext) {
        // The cast throws ClassCastException unless the holder really is a LoadMoreViewHolder,
        // which is why the adapters test with instanceof before calling.
        LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
        switch (state) {
            case STATE_HIDE_PROGRESS:
                // Hiding only the progress bar leaves the surrounding layout visible; the
                // hide-layout state removes the whole footer content.
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                break;
            case STATE_SHOW_PROGRESS:
                loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
                break;
            case STATE_HIDE_LAYOUT:
                loadMoreViewHolder.loadLayout.setVisibility(View.GONE);
                break;
            case STATE_SHOW_LAYOUT:
                loadMoreViewHolder.progressBar.setVisibility(View.GONE);
                loadMoreViewHolder.loadLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
