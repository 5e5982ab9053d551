// Stand-in for EasyNavigation 1.x (not served, support-library line): a screen area holding the tab
// fragments above a bottom bar of tabs (icon + title). Tapping a tab shows its fragment in the area
// above and hides the others, unless the OnTabClickListener returns true.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.easynavigation.constant.Anim;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    public interface OnTabClickListener {
        /** Return true to keep the current tab (the click is handled by the caller). */
        boolean onTabClickEvent(View view, int position);
    }

    private String[] titleItems = {};
    private int[] normalIconItems = {};
    private int[] selectIconItems = {};
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabClickListener onTabClickListener;
    private Anim anim;
    private int mode;
    private int lineHeight = 1;
    private int tabTextTop = 2;
    private int normalTextColor = Color.parseColor("#666666");
    private int selectTextColor = Color.parseColor("#333333");

    private final FrameLayout container;
    private final View line;
    private final LinearLayout tabLayout;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private int currentPosition = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        tabLayout = new LinearLayout(context);
        tabLayout.setBackgroundColor(Color.WHITE);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar onTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
        return this;
    }

    public EasyNavigationBar anim(Anim anim) {
        this.anim = anim;
        return this;
    }

    /** Only the plain mode (0, one tab per item) is drawn by this stand-in. */
    public EasyNavigationBar mode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Height in px of the line between the content and the tabs (0 hides it). */
    public EasyNavigationBar lineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    /** Gap in dp between a tab's icon and its title. */
    public EasyNavigationBar tabTextTop(int tabTextTop) {
        this.tabTextTop = tabTextTop;
        return this;
    }

    /** Lays out the tabs, adds every fragment (hidden) and shows the first one. */
    public EasyNavigationBar build() {
        line.getLayoutParams().height = lineHeight;
        line.setVisibility(lineHeight > 0 ? VISIBLE : GONE);
        tabLayout.removeAllViews();
        icons.clear();
        texts.clear();
        for (int i = 0; i < titleItems.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setText(titleItems[i]);
            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.topMargin = dp(tabTextTop);
            tab.addView(icon, new LayoutParams(dp(24), dp(24)));
            tab.addView(text, textParams);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener == null || !onTabClickListener.onTabClickEvent(v, position)) {
                        select(position);
                    }
                }
            });
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            texts.add(text);
        }
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentList) {
                transaction.add(container.getId(), fragment);
                transaction.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
            transaction.commitAllowingStateLoss();
        }
        currentPosition = -1;
        select(0);
        return this;
    }

    /** Shows the tab at position: its fragment, selected icon and title colour. */
    public void select(int position) {
        if (position == currentPosition || position >= titleItems.length) {
            return;
        }
        if (fragmentManager != null && position < fragmentList.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment previous = currentPosition >= 0 && currentPosition < fragmentList.size() ? fragmentList.get(currentPosition) : null;
            Fragment next = fragmentList.get(position);
            if (previous != null) {
                transaction.hide(previous);
                previous.setUserVisibleHint(false);
            }
            transaction.show(next);
            next.setUserVisibleHint(true);
            transaction.commitAllowingStateLoss();
        }
        for (int i = 0; i < icons.size(); i++) {
            boolean selected = i == position;
            int[] iconItems = selected ? selectIconItems : normalIconItems;
            if (i < iconItems.length) {
                icons.get(i).setImageResource(iconItems[i]);
            }
            texts.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
        }
        if (anim == Anim.ZoomIn && currentPosition >= 0) {
            Animation zoom = new ScaleAnimation(0.7f, 1f, 0.7f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoom.setDuration(300);
            icons.get(position).startAnimation(zoom);
        }
        currentPosition = position;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
