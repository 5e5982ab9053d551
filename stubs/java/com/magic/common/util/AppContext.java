// Stand-in for the maker's com.magic.common library (not served): the application Context, set once at start-up.
package com.magic.common.util;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }
}
