// Stand-in for the maker's com.magic.common library (not served): compound drawable and two-colour text
// helpers for TextViews.
package com.magic.common.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextStyleUtils {

    /**
     * Puts the drawable on one side of the text: 1 left, 2 top, 3 right, 4 bottom. Any other side
     * (callers pass -1) removes the compound drawables.
     */
    public static void setDrawable(TextView textView, int resId, int side) {
        Drawable d = null;
        if (side >= 1 && side <= 4) {
            d = ContextCompat.getDrawable(textView.getContext(), resId);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(side == 1 ? d : null, side == 2 ? d : null,
                side == 3 ? d : null, side == 4 ? d : null);
    }

    /** Shows text with the chars before splitAt in color1 and the rest in color2 ("#rrggbb"). */
    public static void setTwoColorText(TextView textView, String text, int splitAt, String color1, String color2) {
        if (text == null) {
            text = "";
        }
        int split = Math.max(0, Math.min(splitAt, text.length()));
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), split, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
