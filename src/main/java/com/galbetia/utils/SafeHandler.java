/*
 * Handler that routes handleMessage to the wrapped target and silently drops any Exception thrown
 * during dispatch; the no-argument super constructor binds it to the creating thread's Looper.
 */
package com.galbetia.utils;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {
    private Handler target;

    public SafeHandler(Handler target) {
        this.target = target;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            // 忽略处理消息时抛出的异常
        }
    }

    @Override
    public void handleMessage(Message msg) {
        this.target.handleMessage(msg);
    }
}
