/*
 * Reads the soft keyboard state from the window's visible area, and hides the keyboard through the
 * input method service.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyBoardUtil {

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window's root view.
     */
    public static boolean isShownKeyBoard(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Height of the root view that lies below the visible frame; for example, root 1920 px
        // with visible bottom 1100 gives 820, which is above 1920 / 4 = 480, so the keyboard
        // counts as shown.
        int hidden = root.getHeight() - visible.bottom;
        return hidden > root.getHeight() / 4;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token to hide against.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
