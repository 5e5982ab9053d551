/*
 * Builds a phone dial pad in code: a number display on top, then four rows of three keys, all
 * aligned to the bottom of the view. Each key stores its label string as its view tag. The single
 * onClick reads that tag to append a digit, remove the last one, or (null tag, the call key) pass
 * the current number to the Listener. The typed digits live in the number builder. The display is
 * refreshed from it after every press, and dialing does not clear it.
 */
package com.galbetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetia.R;

/**
 * 拨号键盘：上方显示已输入的号码，数字键追加，删除键退格，拨打键把号码交给 Listener（号码为空时不回调）。
 */
public class KeyBoardView extends LinearLayout implements View.OnClickListener {

    public interface Listener {
        void onDialNumber(String number);
    }

    private static final String DELETE = "删除";
    /**
     * A null entry marks the call key. The DELETE label is also the value onClick compares
     * against, so changing its text changes both.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {DELETE, "0", null}};

    private final TextView numberTv;
    private final StringBuilder number = new StringBuilder();
    private Listener listener;

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // The display is built by createKey with no text and a transparent background, then
        // enlarged from the 20sp key size to 28sp.
        numberTv = createKey(null, Color.TRANSPARENT, Color.parseColor("#333333"));
        numberTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        addView(numberTv, new LayoutParams(LayoutParams.MATCH_PARENT, dp(72)));
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                TextView keyTv;
                if (key == null) {
                    //拨打键
                    keyTv = createKey(context.getString(R.string.make_call), Color.parseColor("#5D81FC"), Color.WHITE);
                } else {
                    keyTv = createKey(key, Color.parseColor("#F5F5F5"), Color.parseColor("#333333"));
                }
                keyTv.setTag(key);
                keyTv.setOnClickListener(this);
                // Zero width with weight 1 splits each row into three equal columns, whatever the
                // label length.
                LayoutParams params = new LayoutParams(0, dp(64), 1);
                params.setMargins(dp(4), dp(4), dp(4), dp(4));
                line.addView(keyTv, params);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private TextView createKey(String text, int background, int textColor) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setBackgroundColor(background);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return textView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 64dp at density 2.75 gives 176.0 + 0.5, which truncates to
        // 176.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        // The call key has a null tag; an empty number produces no callback.
        if (key == null) {
            if (listener != null && !TextUtils.isEmpty(number)) {
                listener.onDialNumber(number.toString());
            }
        } else if (DELETE.equals(key)) {
            if (number.length() > 0) {
                number.deleteCharAt(number.length() - 1);
            }
        } else {
            number.append(key);
        }
        // Runs for every key, including the call key, so the display always matches the builder.
        numberTv.setText(number);
    }
}
