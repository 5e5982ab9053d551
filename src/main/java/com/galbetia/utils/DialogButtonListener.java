/*
 * Left and right button callbacks for a two-button dialog.
 */
package com.galbetia.utils;

import android.view.View;

/**
 * TextDialogFragment 左右按钮的点击
 */
public interface DialogButtonListener {
    void onLeftClick(View v);

    void onRightClick(View v);
}
