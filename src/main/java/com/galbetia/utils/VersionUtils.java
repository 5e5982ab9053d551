/*
 * Reads the app's own versionName from the package manager; getAppVersion is the same call under
 * another name.
 */
package com.galbetia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本名
 */
public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get an empty string instead of the checked exception.
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }
}
