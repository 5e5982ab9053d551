/*
 * Adds a bottom gap to chosen items of a vertical RecyclerView and fills it with a color. The
 * fluent setters configure color, size and how many leading items to skip. hasDivider is the
 * single rule used by both getItemOffsets and onDraw, so the reserved space and the painted strip
 * always agree.
 */
package com.galbetia.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：每项下方留出 sizeDp 高的间隔并涂成 colorRes 的颜色。
 * 前 startSkip 项不加分割线；showLast 为 false 时最后一项也不加。
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int colorRes;
    private boolean showLast;
    private int sizeDp = 1;
    private int startSkip;

    public static RecyclerDividerDecoration createDefault() {
        return new RecyclerDividerDecoration();
    }

    public RecyclerDividerDecoration setColorRes(int colorRes, boolean showLast) {
        this.colorRes = colorRes;
        this.showLast = showLast;
        return this;
    }

    public RecyclerDividerDecoration setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public RecyclerDividerDecoration setStartSkip(int startSkip) {
        this.startSkip = startSkip;
        return this;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Views with no adapter position, such as ones being removed, get no divider. Example: 5
        // items, startSkip 1 and showLast false give dividers under positions 1, 2 and 3.
        if (position == RecyclerView.NO_POSITION || position < startSkip) {
            return false;
        }
        return showLast || position < count - 1;
    }

    private int sizePx(RecyclerView parent) {
        // Rounded to the nearest pixel: 1dp at density 2.0 gives 2.
        return (int) (sizeDp * parent.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? sizePx(parent) : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no color set, getItemOffsets still reserves the gap but nothing is painted in it.
        if (colorRes == 0) {
            return;
        }
        paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        int size = sizePx(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + size, paint);
            }
        }
    }
}
