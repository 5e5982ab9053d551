// Stand-in for SmartRefreshLayout 1.x (not served): what the layout tells its header or footer view.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    /** The view the layout places above (header) or below (footer) its content. */
    View getView();

    /** Colours from RefreshLayout.setPrimaryColorsId: [0] background, [1] foreground. */
    void setPrimaryColors(int... colors);

    /** Pulled by offset px; percent = offset / height (1 or more means "release to start"). */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** A refresh or load-more has started and the view is fully shown. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh or load-more is over; returns how many ms to keep the view shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
