/*
 * Reads the primary clip's first item as text and clears the clipboard, using the shared
 * application context.
 */
package com.galbetia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.magic.common.util.AppContext;

/**
 * 剪贴板读取与清空
 */
public class ClipboardUtils {

    private static ClipboardManager manager() {
        return (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 剪贴板文字，没有时返回 ""
     */
    public static String getClipboardText() {
        ClipData clip = manager().getPrimaryClip();
        // Any missing clip, item or text yields "" rather than null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void clearClipboard() {
        // Leaves a clip with empty text in place, so getClipboardText afterwards returns "".
        manager().setPrimaryClip(ClipData.newPlainText("", ""));
    }
}
