package cn.dranevex.android.cloudrefund.lock;

import android.view.View;

/**
 * Lets a screen reader speak the lock screen's message when it changes.
 */
public class ViewAccessibilityCompat {

    private ViewAccessibilityCompat() {
    }

    public static void announceForAccessibility(View view, CharSequence text) {
        view.announceForAccessibility(text);
    }
}
