/*
 * Static throttle where a click passes only if at least 500 ms have elapsed since the last click
 * that passed.
 */
package com.galbetia.widget.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击：距上一次放行的点击不足 500 ms 的点击视为重复
 */
public class ClickThrottle {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isRapidRepeat() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has passed yet, so the first click always passes; a rejected click
        // keeps the old time.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
