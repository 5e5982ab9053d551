// Stand-in for the maker's com.magic.common library (not served): formats a timestamp.
package com.magic.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** seconds: epoch time in seconds, as every caller passes (server and record times). */
    public static String formatDate(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
