/*
 * Checks the settings switch for the gesture lock. Turning it off first requires drawing the
 * current pattern 03678; a wrong draw shows an error, and the count of wrong tries survives a
 * pause. The right draw clears the pattern, after which the switch is off and the modify row is
 * hidden. Turning the switch on again, or using the modify row after drawing the old pattern, sets
 * a new pattern that has to be drawn twice.
 */
package cn.dranevex.android.cloudrefund.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ModifyPatternActivityTest extends AppTest {

    @Test
    public void theToggleClearsThePatternOnceTheOldOneIsDrawnThenSetsANewOne() throws Exception {
        ActivityController<? extends Activity> settings = launchSettings(logInWithPattern("03678").get());
        ToggleButton toggle = (ToggleButton) settings.get().findViewById(R.id.id_btn_gesture_state);
        View modifyRow = settings.get().findViewById(R.id.id_setting_gesture);
        assertTrue(toggle.isChecked());
        assertEquals(View.VISIBLE, modifyRow.getVisibility());

        // Turning the switch off starts a screen that asks for the current pattern before anything
        // is cleared.
        toggle.performClick();
        ActivityController<? extends Activity> clear = launch(nextStarted(settings.get()));
        assertEquals("请绘制原手势密码", message(clear.get()));
        drawPattern(clear.get(), "01258");
        assertEquals("原手势密码错误", message(clear.get()));
        // Leaving and coming back keeps the count of wrong tries.
        clear.pause().resume();
        drawPattern(clear.get(), "01258");
        // The second wrong draw, made after the pause, already counts down to 3 tries left, so the
        // earlier miss was kept.
        assertEquals("密码错误，还可以再输入3次", message(clear.get()));
        assertTrue(PatternLockUtils.hasPattern(clear.get()));
        // Only now is the pattern removed; the check at 506 shows that wrong draws leave it in
        // place.
        drawPattern(clear.get(), "03678");
        assertEquals("手势密码已清除", shownToast());
        assertFalse(PatternLockUtils.hasPattern(clear.get()));
        assertFalse(AppUtils.isOpenedGesture());
        clear.pause();
        // The screen must pause before back returns to settings, which then shows the switch off
        // and hides the modify row.
        back(settings, clear.get());
        assertFalse(toggle.isChecked());
        assertEquals(View.GONE, modifyRow.getVisibility());

        toggle.performClick();
        ActivityController<? extends Activity> set = launch(nextStarted(settings.get()));
        assertTrue(set.get() instanceof SetPatternActivity);
        // The new pattern is drawn twice; the second draw confirms the first.
        drawPattern(set.get(), "2587");
        drawPattern(set.get(), "2587");
        set.pause();
        back(settings, set.get());
        assertTrue(toggle.isChecked());
        assertEquals(View.VISIBLE, modifyRow.getVisibility());
        // The stored pattern now matches 2587, and the switch is back on with the modify row
        // visible.
        assertTrue(PatternLockUtils.isPatternCorrect(PatternUtils.stringToPattern("2587"), set.get()));
    }

    @Test
    public void theModifyRowTakesTheOldPatternThenANewOne() throws Exception {
        Activity settings = launchSettings(logInWithPattern("03678").get()).get();
        settings.findViewById(R.id.id_setting_gesture).performClick();
        Activity modify = open(nextStarted(settings));
        // Drawing the old pattern finishes the modify screen, which starts SetPatternActivity.
        drawPattern(modify, "03678");
        assertTrue(modify.isFinishing());
        Activity set = open(nextStarted(modify));
        assertTrue(set instanceof SetPatternActivity);
        drawPattern(set, "2587");
        drawPattern(set, "2587");
        assertTrue(set.isFinishing());
        assertTrue(PatternLockUtils.isPatternCorrect(PatternUtils.stringToPattern("2587"), set));
        // After the new pattern is set, the old one 03678 no longer matches, while the gesture
        // lock stays on.
        assertFalse(PatternLockUtils.isPatternCorrect(PatternUtils.stringToPattern("03678"), set));
        assertTrue(AppUtils.isOpenedGesture());
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.pl_message_text)).getText().toString();
    }
}
