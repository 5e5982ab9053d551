// Stand-in for the maker's com.magic.common library (not served): the row of equal-width text tabs with
// an indicator under the selected one, shared by SlidingTabLayout and CommonTabLayout.
package com.magic.common.widget.flytab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.magic.common.widget.flytab.listener.TabSelectListener;

abstract class TabStrip extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF5D81FC;
    private static final int UNSELECTED_COLOR = 0xFF666666;

    private final Paint indicatorPaint = new Paint();
    private final float density;
    private TabSelectListener listener;
    private int currentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Replaces the tabs by one per title. */
    void setTitles(CharSequence[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = Math.min(currentTab, Math.max(0, titles.length - 1));
        updateTabs();
    }

    private void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        onTabSelected(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    /** Called when a click selects another tab, before the listener. */
    void onTabSelected(int position) {
    }

    void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == currentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
            updateTab(tab, i, i == currentTab);
        }
        invalidate();
    }

    /** Lets a subclass restyle one tab after a selection change. */
    void updateTab(TextView tab, int position, boolean selected) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float width = 20 * density;
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        canvas.drawRect(center - width / 2, getHeight() - 3 * density, center + width / 2, getHeight(), indicatorPaint);
    }
}
