/*
 * Routes log calls to xLog and falls back to Android logcat under TAG when xLog is not set up yet.
 */
package com.galbetia.utils;

import android.util.Log;

import com.elvishew.xlog.XLog;

/**
 * 日志工具：写到 xLog（logcat 和 xlog 文件，MyApplication.initLogger 配置）；xLog 配置之前写到 logcat。
 */
public class LogUtils {
    private static final String TAG = "MAGIC_DATA";

    public static void logError(String msg) {
        try {
            // XLog throws IllegalStateException before it is initialized; the catch then writes to
            // logcat instead.
            XLog.e(msg);
        } catch (IllegalStateException notInitialized) {
            // String.valueOf turns a null message into "null".
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        try {
            XLog.i(msg);
        } catch (IllegalStateException notInitialized) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        // Tag and message are joined with no separator.
        logInfo(tag + msg);
    }

    public static void info(String msg) {
        logInfo(msg);
    }

    public static void debug(String msg) {
        try {
            XLog.d(msg);
        } catch (IllegalStateException notInitialized) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * 写入日志文件（xlog 文件目录，问题反馈时上传）
     */
    public static void logToFile(String tag, String msg) {
        // Logged at info level through logInfo; whether it reaches a file depends on xLog's
        // configuration.
        logInfo(tag + msg);
    }
}
