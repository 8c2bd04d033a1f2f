/*
 * Checks the gesture-lock setup screen that the first log-in opens. Patterns are drawn with
 * drawPattern as strings of point indices, the prompt in pl_message_text is read after each step,
 * and the result is checked in the stored pattern and the gesture flag. One test walks through a
 * drawing that is too short, the first drawing, a mismatched confirmation and a matching one; the
 * other test checks that back is refused and that skipping leaves the lock off.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;
import cn.dranevex.android.cloudrefund.lock.PatternUtils;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import org.junit.Test;

public class SetPatternInitActivityTest extends AppTest {

    @Test
    public void firstLogInSetsAPatternDrawnTwice() throws Exception {
        // logIn returns the login screen, and the next activity it starts is this setup screen.
        Activity setup = open(nextStarted(logIn("zhangsan", "abc123")));
        assertTrue(setup instanceof SetPatternInitActivity);
        assertEquals("绘制解锁图案", message(setup));

        // "036" joins three points, one fewer than the minimum of four that the message asks for.
        drawPattern(setup, "036");
        assertEquals("至少连接4个点，请重新绘制", message(setup));
        drawPattern(setup, "03678");
        assertEquals("请再次绘制解锁图案", message(setup));
        // A different valid pattern on the confirmation step is rejected, and nothing is stored.
        drawPattern(setup, "01258");
        assertEquals("与上次绘制不一致，请重新绘制", message(setup));
        assertFalse(PatternLockUtils.hasPattern(setup));

        // One more drawing of the first pattern completes setup, so the mismatch did not discard
        // the first drawing.
        drawPattern(setup, "03678");
        assertEquals("手势密码设置成功", shownToast());
        assertEquals(ContainActivity.class.getName(), nextStarted(setup).getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertTrue(AppUtils.isOpenedGesture());
        // The stored pattern is compared after the same string-to-pattern conversion that drawing
        // uses.
        assertTrue(PatternLockUtils.isPatternCorrect(PatternUtils.stringToPattern("03678"), setup));
    }

    @Test
    public void skipEntersWithTheLockOffAndBackIsRefused() throws Exception {
        Activity setup = open(nextStarted(logIn("zhangsan", "abc123")));
        // Back is sent as a key-down event, and the setup stays open, so leaving it takes a
        // drawing or a skip.
        setup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(setup.isFinishing());

        tapText(setup, "跳过");
        assertEquals(ContainActivity.class.getName(), nextStarted(setup).getComponent().getClassName());
        assertTrue(setup.isFinishing());
        // Skipping leaves the gesture flag off and stores no pattern.
        assertFalse(AppUtils.isOpenedGesture());
        assertFalse(PatternLockUtils.hasPattern(setup));
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.pl_message_text)).getText().toString();
    }
}
