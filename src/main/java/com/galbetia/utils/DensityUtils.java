/*
 * Converts dp to pixels rounding to nearest: 10 dp at density 2.75 gives 28.
 */
package com.galbetia.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
