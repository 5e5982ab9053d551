// Stand-in for the maker's com.magic.common library (not served): soft keyboard show/hide and a
// keyboard-height listener on the activity's window.
package com.magic.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.magic.common.R;

public class KeyboardUtils {

    public interface KeyboardListener {
        /** Height in px of the part of the window covered by the keyboard (0 when hidden). */
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setKeyboardListener(Activity activity, final KeyboardListener listener) {
        final View decor = activity.getWindow().getDecorView();
        removeKeyboardListener(activity.getWindow());
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int height = Math.max(0, decor.getRootView().getHeight() - visible.bottom);
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardHeightChanged(height);
                }
            }
        };
        decor.setTag(R.id.magic_keyboard_listener, layoutListener);
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void removeKeyboardListener(Window window) {
        View decor = window.getDecorView();
        Object layoutListener = decor.getTag(R.id.magic_keyboard_listener);
        if (layoutListener != null) {
            decor.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) layoutListener);
            decor.setTag(R.id.magic_keyboard_listener, null);
        }
    }
}
