/*
 * Keeps the message and button texts in fields filled by a setup method, and applies them only
 * when onCreateView inflates the shared dialog_text layout. A setup method must therefore run
 * before the fragment is shown. A null button text hides that button, which is how the tip form
 * ends up with one button. Clicks optionally dismiss and then call the DialogButtonListener with
 * the left or right side. showProgress only has an effect once the view exists.
 */
package com.galbetia.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetia.R;

/**
 * 确认或提示对话框（DialogFragment）：
 * setupConfirmDialog 左边确定、右边取消；setupConfirmDialogSwapped 右边确定、左边取消；
 * setupTipDialog 只有一个"知道了"。点按钮默认关闭，setDismissOnClick(false) 时由调用方关闭。
 */
public class TextDialogFragment extends DialogFragment {
    private String msg;
    private String leftText;
    private String rightText;
    /**
     * Read at click time, so it can be changed while the dialog is showing.
     */
    private boolean dismissOnClick = true;
    private DialogButtonListener buttonListener;
    /**
     * Null until onCreateView runs, so showProgress does nothing before then.
     */
    private View progress;

    public void setupConfirmDialog(Context context, String msg) {
        this.msg = msg;
        leftText = context.getString(R.string.sure);
        rightText = context.getString(R.string.cancel);
    }

    public void setupConfirmDialogSwapped(Context context, String msg) {
        this.msg = msg;
        leftText = context.getString(R.string.cancel);
        rightText = context.getString(R.string.sure);
    }

    public void setupTipDialog(String msg, Context context) {
        this.msg = msg;
        // bindButton hides a null text, leaving only the right button with the sure string.
        leftText = null;
        rightText = context.getString(R.string.sure);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setButtonListener(DialogButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void showProgress() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.dialogstyle);
        // A dialog recreated by the system has lost its texts and its caller's listener, so it
        // closes instead of showing dead buttons.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text, container, false);
        // The fragment never shows the layout's title.
        view.findViewById(R.id.text_dialog_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.text_dialog_msg)).setText(msg);
        progress = view.findViewById(R.id.text_dialog_progress);
        bindButton((TextView) view.findViewById(R.id.text_dialog_left), leftText, true);
        bindButton((TextView) view.findViewById(R.id.text_dialog_right), rightText, false);
        return view;
    }

    private void bindButton(TextView button, String text, final boolean left) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With dismissOnClick false the dialog stays up, so the caller can show progress
                // and dismiss it later.
                if (dismissOnClick) {
                    dismiss();
                }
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
}
