// Stand-in for ImmersionBar (com.gyf.immersionbar; the served 3.2.2 takes only androidx Fragments and
// the project passes support-library ones): lays the screen out under a transparent or coloured
// status bar, with dark status bar icons on request, pads the title bar view by the status bar
// height, and can keep the content above the soft keyboard.
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    // title bars already padded, so a second init on the same screen does not pad them again
    private static final Map<View, Boolean> fittedViews = new WeakHashMap<>();

    private final Activity activity;
    private final Fragment fragment;
    private int titleBarId;
    private boolean darkFont;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity(), fragment);
    }

    /** The view (by id, in the fragment's view or the activity) that the status bar overlaps. */
    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    /** A colour such as "#282f4d". */
    public ImmersionBar statusBarColor(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    /** Pads the content by the soft keyboard height while it is shown. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        final View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= 23) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);

        if (titleBarId != 0) {
            View titleBar = fragment != null && fragment.getView() != null
                    ? fragment.getView().findViewById(titleBarId) : activity.findViewById(titleBarId);
            if (titleBar != null && !fittedViews.containsKey(titleBar)) {
                fittedViews.put(titleBar, true);
                int height = getStatusBarHeight(activity);
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                if (params != null && params.height > 0) {
                    params.height += height;
                    titleBar.setLayoutParams(params);
                }
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        }

        if (keyboardEnable) {
            final View content = activity.findViewById(android.R.id.content);
            decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    decor.getWindowVisibleDisplayFrame(visible);
                    int covered = decor.getHeight() - visible.bottom;
                    // less than a fifth of the screen is the navigation bar, not a keyboard
                    int bottom = covered > decor.getHeight() / 5 ? covered : 0;
                    if (content.getPaddingBottom() != bottom) {
                        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
                    }
                }
            });
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Fragment fragment) {
        return getStatusBarHeight(fragment.getActivity());
    }

    /** Makes each view exactly as tall as the status bar (a spacer under it). */
    public static void setStatusBarView(Fragment fragment, View... views) {
        int height = getStatusBarHeight(fragment);
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
