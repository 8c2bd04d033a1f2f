/*
 * Tests the forced password change for a user who still has the default password. Log-in lands on
 * the change screen, and a valid change sends the user back to log-in. Format errors are caught
 * locally, while a wrong current password is rejected by the server.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import org.junit.Test;

public class PasswordActivityTest extends AppTest {

    @Test
    public void theDefaultPasswordMustBeChangedThenTheUserLogsInAgain() throws Exception {
        // zhaoliu still has the default 123456, so log-in stops at the change screen instead of
        // home.
        Activity screen = logIn("zhaoliu", "123456");
        assertTrue(screen instanceof PasswordActivity);
        change(screen, "123456", "zl2024!", "zl2024!");
        Intent next = nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The log-in screen is started as after a log-out.
        assertTrue(next.getBooleanExtra("islogout", false));
        assertEquals("zl2024!", server.state().userByLogin("zhaoliu").getString("password"));
        // Only the new password gets the user to the home screen.
        assertTrue(logIn("zhaoliu", "zl2024!") instanceof ContainActivity);
    }

    @Test
    public void badPasswordsAreRefusedAndBackIsBlocked() throws Exception {
        Activity screen = logIn("zhaoliu", "123456");
        // Back is ignored, so the change cannot be skipped.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // The form: digits only, then two different new passwords.
        change(screen, "123456", "654321", "654321");
        // The all-digit password is refused on the phone without a request.
        assertEquals(screen.getString(R.string.pwd_not_regular), prompt());
        change(screen, "123456", "abc789", "abc788");
        assertEquals(screen.getString(R.string.pwd_error_dismatch), prompt());
        // The server: a wrong current password.
        change(screen, "1234567", "abc789", "abc789");
        // The server's reply is asynchronous, so the test polls for the dialog text.
        waitUntil(() -> "原密码错误".equals(prompt()));
        // The stored password stays the default.
        assertEquals("123456", server.state().userByLogin("zhaoliu").getString("password"));
    }

    /**
     * Fills the current, new and repeated fields, then taps the submit button.
     */
    private static void change(Activity screen, String origin, String password, String repeat) {
        ((EditText) screen.findViewById(R.id.pwd_origin_id)).setText(origin);
        ((EditText) screen.findViewById(R.id.pwd_new_id)).setText(password);
        ((EditText) screen.findViewById(R.id.pwd_repeat_id)).setText(repeat);
        screen.findViewById(R.id.pwd_button_id).performClick();
    }

    /**
     * Reads the message of the latest dialog shown.
     */
    private static String prompt() throws Exception {
        return ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString();
    }
}
