/*
 * Sets the activity window's alpha to fully opaque by changing its layout params and writing them
 * back to the window.
 */
package com.galbetia.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 弹窗关闭后恢复页面透明度
 */
public class PhotoUtils {

    public static void restoreWindowAlpha(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
