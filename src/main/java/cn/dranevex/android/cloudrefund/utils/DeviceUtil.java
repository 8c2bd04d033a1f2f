/*
 * Wraps two system services: it hides the soft keyboard for a view's window and places plain text
 * on the clipboard. Each call looks the service up from the given Context.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtil {

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void copy(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "copiedInApp" is only the clip's label. Setting the primary clip replaces whatever the
        // clipboard held before.
        ClipData mClipData = ClipData.newPlainText("copiedInApp", content);
        cm.setPrimaryClip(mClipData);
    }
}
