/*
 * Provides a pull-to-refresh header for SmartRefreshLayout: a centred 36dp indeterminate spinner
 * in a frame at least twice that tall. While the user drags, the layout calls onMoving, which
 * grows the spinner with the pull fraction. When refreshing starts, onStartAnimator sets it to
 * full size. The spinner animates the whole time because it is indeterminate.
 */
package com.galbetia.widget.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新头：下拉时圆形进度圈随拉动距离放大，刷新中转动
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(size * 2);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // The first color fills the background; the second tints the spinner, a call the platform
        // supports only from Lollipop on.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[1]));
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Percent goes past 1 when the header is pulled beyond its height, so the scale is capped
        // at full size.
        float scale = Math.min(1f, percent);
        progress.setScaleX(scale);
        progress.setScaleY(scale);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progress.setScaleX(1f);
        progress.setScaleY(1f);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returning 0 asks the layout for no extra delay before the header closes.
        return 0;
    }
}
