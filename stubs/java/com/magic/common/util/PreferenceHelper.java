// Stand-in for the maker's com.magic.common library (not served): key/value stores on SharedPreferences.
// getInstance() is the user store (file "login", shared with utils/PreferenceUtils), getInstance(name)
// the file `name`, getAppInstance() the app-wide file "app"; clear() empties the user store only.
package com.magic.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static final String USER_FILE = "login";
    private static final String APP_FILE = "app";

    private final SharedPreferences sp;

    private PreferenceHelper(String name) {
        sp = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        return new PreferenceHelper(USER_FILE);
    }

    public static PreferenceHelper getInstance(String name) {
        return new PreferenceHelper(name);
    }

    public static PreferenceHelper getAppInstance() {
        return new PreferenceHelper(APP_FILE);
    }

    public static void clear() {
        getInstance().sp.edit().clear().apply();
    }

    /** Returns "" when the key is absent. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** Whether the tips hint was closed for this id (a package id). */
    public boolean isHintClosed(String id) {
        return getBoolean("hint_closed_" + id);
    }

    public void setHintClosed(String id, boolean closed) {
        putBoolean("hint_closed_" + id, closed);
    }
}
