/*
 * Builds view animations for an ImageView and attaches each one with setAnimation. Each keeps its
 * end state through setFillAfter and is returned, so callers can add listeners or cancel it. The
 * fades run at a start time the caller gives, while the translation starts at once.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationUtil {

    public static Animation doAlphaAnimation(ImageView iv, long startTimeMillis) {
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        // One-second fade from transparent to opaque; startTimeMillis is on the animation clock,
        // and the fade waits until that time.
        aa.setDuration(1000);
        aa.setFillAfter(true);
        iv.setAnimation(aa);
        aa.setStartTime(startTimeMillis);
        return aa;
    }

    public static Animation doAlphaAnimation(ImageView iv, long startTimeMillis, long durationMillis) {
        // Fades from opaque to transparent and runs for durationMillis.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(durationMillis);
        aa.setFillAfter(true);
        iv.setAnimation(aa);
        aa.setStartTime(startTimeMillis);
        return aa;
    }

    public static Animation doTranslateAnimation(ImageView iv, float toXDelta, float toYDelta, int time) {
        // Both ends include the view's current translation; for example, translationX 50 with
        // toXDelta 100 makes the X delta run from 50 to 150.
        TranslateAnimation ta = new TranslateAnimation(iv.getTranslationX(), iv.getTranslationX() + toXDelta, iv.getTranslationY(), iv.getTranslationY()
                + toYDelta);
        ta.setDuration(time);
        ta.setFillAfter(true);
        iv.setAnimation(ta);
        // The time argument is in milliseconds.
        ta.startNow();
        return ta;
    }
}
