/*
 * Tests the fallback to the log-in password when the gesture pattern is forgotten or missed. It
 * opens a pattern screen from settings, moves to the password check, and submits the password to
 * the server. The check clears the pattern or continues to setting a new one, depending on the
 * action key passed in the intent.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;
import cn.dranevex.android.cloudrefund.lock.SetPatternActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PatternVerificationActivityTest extends AppTest {

    @Test
    public void aForgottenPatternIsClearedOnceTheServerTakesTheLoginPassword() throws Exception {
        // The user logs in with the pattern 03678 already set, then opens settings.
        ActivityController<? extends Activity> settings = launchSettings(logInWithPattern("03678").get());
        // Tapping the lock toggle while a pattern is set opens the screen that clears it.
        settings.get().findViewById(R.id.id_btn_gesture_state).performClick();
        Activity clear = open(nextStarted(settings.get()));
        tapText(clear, "忘记手势密码");
        Intent next = nextStarted(clear);
        // The action key tells the verification screen what to do once the password is accepted.
        assertEquals("clear", next.getStringExtra("key_view_action"));
        Activity verification = open(next);
        // The button is off while the password field is empty.
        assertFalse(verification.findViewById(R.id.forget_pwd_button_id).isEnabled());

        // A wrong password keeps the screen open and the pattern stored.
        enter(verification, "abc124");
        waitUntil(() -> "验证失败".equals(shownToast()));
        assertFalse(verification.isFinishing());
        assertTrue(PatternLockUtils.hasPattern(verification));

        // The right password closes the screen and removes the stored pattern.
        enter(verification, "abc123");
        waitUntil(verification::isFinishing);
        assertEquals("手势密码已清除", shownToast());
        assertFalse(PatternLockUtils.hasPattern(verification));
        // Settings shows the lock off, without the row to modify it.
        back(settings, clear);
        assertFalse(((ToggleButton) settings.get().findViewById(R.id.id_btn_gesture_state)).isChecked());
        assertEquals(View.GONE, settings.get().findViewById(R.id.id_setting_gesture).getVisibility());
    }

    @Test
    public void fiveWrongOldPatternsAskForThePasswordBeforeANewOne() throws Exception {
        Activity settings = launchSettings(logInWithPattern("03678").get()).get();
        settings.findViewById(R.id.id_setting_gesture).performClick();
        Activity modify = open(nextStarted(settings));
        // Four misses leave the message that one try is left, so the fifth is the last.
        for (int i = 0; i < 4; i++) {
            drawPattern(modify, "01258");
        }
        assertEquals("密码错误，还可以再输入1次",
                ((TextView) modify.findViewById(R.id.pl_message_text)).getText().toString());
        // The fifth miss moves to the password check, with action "modity" rather than "clear".
        drawPattern(modify, "01258");
        Intent next = nextStarted(modify);
        assertEquals("modity", next.getStringExtra("key_view_action"));
        Activity verification = open(next);
        // In this mode an accepted password starts the screen for setting a new pattern and closes
        // the check.
        enter(verification, "abc123");
        assertEquals(SetPatternActivity.class.getName(), nextStarted(verification).getComponent().getClassName());
        assertTrue(verification.isFinishing());
    }

    /** Types the login password and presses the button. */
    private static void enter(Activity verification, String password) {
        ((EditText) verification.findViewById(R.id.id_et_emails)).setText(password);
        // Taps the button after typing, so an empty field leaves it off.
        verification.findViewById(R.id.forget_pwd_button_id).performClick();
    }
}
