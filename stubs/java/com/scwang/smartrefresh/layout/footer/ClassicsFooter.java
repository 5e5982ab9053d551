// Stand-in for SmartRefreshLayout 1.x (not served): the plain footer, an arrow (or a spinner while
// loading) beside a line of text taken from the static texts below.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_REFRESHING = "Refreshing...";
    public static String REFRESH_FOOTER_FINISH = "Load finished";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_NOTHING = "No more data";

    private final ImageView arrowView;
    private final ProgressBar progressView;
    private final TextView titleText;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.arrow_up_float);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        titleText = new TextView(context);
        titleText.setTextSize(14);
        titleText.setText(REFRESH_FOOTER_PULLING);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        addView(arrowView);
        addView(progressView);
        addView(titleText, textParams);
        setDrawableSize(20);
    }

    /** Size of the arrow and of the loading spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = dp(size);
        arrowView.setLayoutParams(new LayoutParams(px, px));
        progressView.setLayoutParams(new LayoutParams(px, px));
        return this;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
            arrowView.setColorFilter(colors[1]);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (noMoreData || !isDragging) {
            return;
        }
        titleText.setText(percent >= 1 ? REFRESH_FOOTER_RELEASE : REFRESH_FOOTER_PULLING);
        arrowView.setRotation(percent >= 1 ? 180 : 0);
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        arrowView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        titleText.setText(REFRESH_FOOTER_LOADING);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressView.setVisibility(GONE);
        if (noMoreData) {
            return 0;
        }
        arrowView.setVisibility(VISIBLE);
        arrowView.setRotation(0);
        titleText.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        return 500;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        arrowView.setVisibility(noMoreData ? GONE : VISIBLE);
        titleText.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        return true;
    }
}
