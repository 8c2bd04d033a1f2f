/*
 * Base for the lock-pattern screens. onCreate loads one shared layout through resetContentView and
 * binds its views to protected fields, which subclasses set up after calling super.onCreate. It
 * also gives wrong-pattern feedback, a vibration plus a shake of the message, and a delayed task
 * that clears the drawn pattern two seconds after it is posted.
 */
package cn.dranevex.android.cloudrefund.lock;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AbstractTitle;
import cn.dranevex.android.cloudrefund.R;

/**
 * The base class for pattern view activities
 *
 */
public class BasePatternActivity extends AbstractTitle {

    // Delay for clearing the wrong pattern after user finishes a wrong pattern.
    private static final int CLEAR_PATTERN_DELAY_MILLI = 2000;

    protected int mHeight;
    protected ImageView mHeaderIcon;

    protected TextView messageText;
    protected PatternView patternView;
    protected TextView leftButton;
    protected TextView rightButton;
    protected TextView bottomButton;
    protected LinearLayout buttonContainer;
    protected LockIndicator mLockIndicator;
    protected Animation shakeAnimation;

    /**
     * One shared instance, so removeCallbacks can find and cancel the exact Runnable posted
     * earlier.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls, which look up views in this layout.
        resetContentView(R.layout.act_pl_base_pattern);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Init views
        messageText = (TextView) findViewById(R.id.pl_message_text);
        patternView = (PatternView) findViewById(R.id.pl_pattern);
        mLockIndicator = (LockIndicator) findViewById(R.id.id_lockIndicator);
        mHeaderIcon = (ImageView) findViewById(R.id.id_header_icon);
        buttonContainer = (LinearLayout) findViewById(R.id.pl_button_container);
        leftButton = (TextView) findViewById(R.id.pl_left_button);
        rightButton = (TextView) findViewById(R.id.pl_right_button);
        bottomButton = (TextView) findViewById(R.id.gesture_setting_tv_def);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    protected void error() {
        PatternUtils.Vibrate(this, 0L);
        messageText.startAnimation(shakeAnimation);
    }

    protected void removeClearPatternRunnable() {
        // Removed from patternView's queue, the same view it is posted on, so the lookup matches.
        patternView.removeCallbacks(clearPatternRunnable);
    }

    protected void postClearPatternRunnable() {
        // Removing first leaves at most one clear pending, so repeated wrong attempts restart the
        // 2000 ms delay instead of stacking clears.
        removeClearPatternRunnable();
        patternView.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }
}
