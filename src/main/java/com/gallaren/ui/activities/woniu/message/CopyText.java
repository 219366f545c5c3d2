/*
 * A static helper that puts text on the system clipboard as a plain-text clip labelled "message"
 * and then confirms with a toast. It cannot be instantiated.
 */
package com.gallaren.ui.activities.woniu.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.gallaren.common.util.ToastUtil;

/**
 * Puts a message's text on the clipboard.
 */
final class CopyText {

    private CopyText() {
    }

    static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null text is copied as an empty string.
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text == null ? "" : text));
        ToastUtil.showShort(context, "已复制");
    }
}
