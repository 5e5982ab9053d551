/*
 * Colors the status bar by making it translucent and adding a colored view, sized to the system
 * status bar, to the decor view.
 */
package com.galbetia.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Android 4.4 状态栏着色：半透明状态栏下面放一个同高的色块
 */
public class StatusBarKitKat {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimension is not found, the view gets height 0 and stays invisible. Each
        // call adds a new view rather than recoloring an earlier one.
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        View bar = new View(activity);
        bar.setBackgroundColor(color);
        decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * 4.4 不支持深色状态栏图标，无操作
     */
    public static void setStatusBarDarkMode(Activity activity) {
    }
}
