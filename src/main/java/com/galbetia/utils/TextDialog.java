/*
 * Shows a dialog built from the dialog_text layout with the dialogstyle theme. Every constructor
 * ends in the six-argument one, which hides an empty title, sets the message and binds both
 * buttons through setButton. The span constructor then replaces the plain message with a spannable
 * version. Both buttons read buttonListener only when clicked, so setButtonListener can be called
 * any time before the user taps.
 */
package com.galbetia.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galbetia.R;

/**
 * 文字确认框：标题（可无）、内容（可带一段可点击的彩色文字）、左右两个按钮，右边是确认。
 * 点任一按钮先关闭对话框再回调。
 */
public class TextDialog extends Dialog {

    public interface TextButtonListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

    public interface SpanClickListener {
        void onSpanClick();
    }

    /**
     * Null until setButtonListener is called; clicks before then still dismiss the dialog but
     * report nothing.
     */
    private TextButtonListener buttonListener;

    public TextDialog(Context context, String msg, String rightText, String leftText) {
        // No title, and cancelable, so the back key closes the dialog without calling either
        // button.
        this(context, null, msg, rightText, leftText, true);
    }

    public TextDialog(Context context, String title, String msg, String rightText, String leftText) {
        this(context, title, msg, rightText, leftText, true);
    }

    public TextDialog(Context context, String title, String msg, String rightText, String leftText, boolean cancelable) {
        super(context, R.style.dialogstyle);
        setContentView(R.layout.dialog_text);
        setCancelable(cancelable);
        TextView titleView = findViewById(R.id.text_dialog_title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        ((TextView) findViewById(R.id.text_dialog_msg)).setText(msg);
        setButton(R.id.text_dialog_left, leftText, true);
        setButton(R.id.text_dialog_right, rightText, false);
    }

    /**
     * 内容后面接一段 color 颜色的文字，点击它回调 spanListener；按钮为确定、取消
     */
    public TextDialog(Context context, String title, String msg, String spanText, int color, final SpanClickListener spanListener) {
        // This form is not cancelable: the right button shows the sure string and the left button
        // the cancel string.
        this(context, title, msg, context.getString(R.string.sure), context.getString(R.string.cancel), false);
        // Both spans cover exactly the appended text. For msg "Read " and spanText "terms", they
        // run from index 5 to 10.
        SpannableString text = new SpannableString(msg + spanText);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                spanListener.onSpanClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Skipping super drops the default underline and link color, so the visible color
                // comes only from the ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, msg.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new android.text.style.ForegroundColorSpan(color), msg.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView msgView = findViewById(R.id.text_dialog_msg);
        msgView.setText(text);
        // Without LinkMovementMethod, the TextView does not pass touches to the ClickableSpan.
        msgView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setButton(int id, String text, final boolean left) {
        TextView button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonListener != null) {
                    if (left) {
                        buttonListener.onLeftClick(v);
                    } else {
                        buttonListener.onRightClick(v);
                    }
                }
            }
        });
    }

    public void setButtonListener(TextButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }
}
