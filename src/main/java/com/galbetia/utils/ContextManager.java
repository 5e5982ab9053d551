/*
 * Singleton that hands the application context to AppContext.
 */
package com.galbetia.utils;

import android.content.Context;

import com.magic.common.util.AppContext;

/**
 * 保存全局 Context（MyApplication.onCreate 初始化），AppContext 和 PreferenceHelper 由此可用
 */
public class ContextManager {
    private static final ContextManager instance = new ContextManager();

    public static ContextManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is stored, never the passed Activity.
        AppContext.setContext(context.getApplicationContext());
    }
}
