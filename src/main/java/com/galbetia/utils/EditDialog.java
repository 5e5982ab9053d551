/*
 * Dialog with a title, one text field, a hidden progress bar and two buttons. The left button
 * notifies the listener and then always closes the dialog; the right button only notifies it, so
 * the caller decides when to close, typically after calling showProgress and finishing its work.
 * Input type and keyboard are configured through the helper methods after construction.
 */
package com.galbetia.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbetia.R;

/**
 * 输入框对话框：左边取消（关闭），右边确定（由调用方处理，提交时可显示进度）
 */
public class EditDialog extends Dialog {

    public interface ButtonClickListener {
        void onRightClick(View view);

        void onLeftClick(View view);
    }

    private final EditText input;
    private final ProgressBar progress;
    /**
     * May stay null; then left only closes the dialog and right does nothing.
     */
    private ButtonClickListener buttonListener;

    public EditDialog(Context context, String title) {
        this(context, title, "");
    }

    public EditDialog(Context context, String title, String text) {
        super(context, R.style.dialogstyle);
        setContentView(R.layout.dialog_edit);
        ((TextView) findViewById(R.id.edit_dialog_title)).setText(title);
        input = findViewById(R.id.edit_dialog_input);
        input.setText(text);
        progress = findViewById(R.id.edit_dialog_progress);
        // The listener runs before dismiss, so it can still read getInputText.
        findViewById(R.id.edit_dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onLeftClick(v);
                }
                dismiss();
            }
        });
        // No dismiss here; the caller must close the dialog itself.
        findViewById(R.id.edit_dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightClick(v);
                }
            }
        });
    }

    public void setButtonListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public String getInputText() {
        // Leading and trailing spaces are removed: "  ab " returns "ab".
        return input.getText().toString().trim();
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void setPasswordInputType() {
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setNumberInputType() {
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void selectAllAndShowKeyboard() {
        input.selectAll();
        input.requestFocus();
        // Asks for the soft keyboard to be shown when the dialog's window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so call it while the dialog is still attached.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
