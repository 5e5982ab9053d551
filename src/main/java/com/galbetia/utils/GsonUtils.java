/*
 * Shared Gson instance for parsing and serializing, plus a static slot for the current Activity.
 */
package com.galbetia.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 封装：解析失败或内容为空时返回 null
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    /**
     * 当前页面（BaseActivity 创建时设置）
     */
    public static Activity currentActivity;

    public static <T> T parseResponse(String json, Class<T> cls) {
        // Null or "" returns null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtils.logError("解析失败：" + json);
            return null;
        }
    }

    /**
     * Same as parseResponse.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return parseResponse(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
