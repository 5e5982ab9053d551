/*
 * Helpers that bind a clear button to an EditText and switch a password field between plain and
 * masked text, keeping an eye icon's selected state and alpha in step.
 */
package com.galbetia.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框：清除按钮、密码明文/密文切换（眼睛图标选中表示明文）
 */
public class InputUtils {

    /**
     * 有内容时显示清除按钮，点击清空
     */
    public static void bindClearButton(final EditText editText, final View clearView) {
        // Set once here because the watcher only reacts to later changes; INVISIBLE keeps the
        // button's layout space.
        clearView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing triggers afterTextChanged, which hides the button again.
                editText.setText("");
            }
        });
    }

    /**
     * show 为 true 时显示明文
     */
    public static void togglePasswordVisibility(boolean show, EditText editText, ImageView eye) {
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Moves the cursor to the end after the transformation change, so typing continues after
        // the existing text.
        editText.setSelection(editText.length());
        eye.setSelected(show);
        // Plain text shows the icon at full opacity; masked text dims it to 0.4.
        eye.setAlpha(show ? 1f : 0.4f);
    }

    /**
     * isVisibleNow 是切换前的状态：当前明文则切为密文，当前密文则切为明文
     */
    public static void togglePasswordIconVisibility(boolean isVisibleNow, EditText editText, ImageView eye) {
        // Example: isVisibleNow true passes show false, so the field is masked.
        togglePasswordVisibility(!isVisibleNow, editText, eye);
    }
}
