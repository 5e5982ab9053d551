package com.galbetia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 切换应用语言：把 Locale 设为默认并写入 Context 的资源配置；Locale 为空时保持不变。
 * 调用处用了几个名字，都是同一个操作。
 */
public class StatusBarUtils2 {
    public static final Locale ENGLISH = Locale.ENGLISH;
    public static final Locale DEFAULT_LOCALE = Locale.SIMPLIFIED_CHINESE;

    public static void changeLanguage(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setLanguage(Context context, Locale locale) {
        changeLanguage(context, locale);
    }

    public static void init(Context context, Locale locale) {
        changeLanguage(context, locale);
    }

    public static void applyLocale(Context context, Locale locale) {
        changeLanguage(context, locale);
    }
}
