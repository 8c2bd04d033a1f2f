/*
 * Tests of the login screen, mostly through press, which fills both fields and taps the button. A
 * good log-in lands on the home screen with the tiles for the user's roles. Empty fields are
 * refused before anything reaches the server, and a wrong password gets a dialog. A session opened
 * beforehand on another device triggers the logged-in-elsewhere prompt, whose right button logs in
 * again and ends that session.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.cloudrefund.server.ServerState;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInLandsOnTheHomeScreenWithTheTilesOfTheReply() throws Exception {
        Activity home = logIn("zhangsan", "abc123");
        assertTrue(home instanceof ContainActivity);
        List<String> shown = shownTexts(home.getWindow().getDecorView());
        // zhangsan's roles open these tiles of the seeded tree, and not the approvers' one.
        for (String tile : new String[]{"我的报销", "差旅", "员工认领", "费用报表"}) {
            assertTrue(tile + " in " + shown, shown.contains(tile));
        }
        // The approvers' tile is absent for zhangsan.
        assertFalse(shown.contains("审批"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        press(login, "", "abc123");
        assertEquals("请输入用户名", shownToast());
        press(login, "zhangsan", "");
        assertEquals("请输入密码", shownToast());
        // Neither empty-field attempt reached the server: its log-in counter is still zero.
        assertEquals(0, server.state().logins);

        press(login, "zhangsan", "wrong1");
        Dialog prompt = shownDialog();
        assertEquals("用户名或密码错误", ((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString());
        // After the wrong password, no screen has been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loggedInElsewhereTheRightButtonLogsInAgainWithKicked() throws Exception {
        ServerState state = server.state();
        // The second session is opened straight on the server state, as if zhangsan were logged in
        // on another device.
        ServerState.Session other = state.openSession(state.userByLogin("zhangsan"), "other-device");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        press(login, "zhangsan", "abc123");
        Dialog prompt = shownDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString().contains("其他设备登录"));
        // The other session stays alive while the prompt waits for an answer.
        assertTrue(state.liveSession(other.jsid) != null);

        prompt.findViewById(R.id.prompt_right_btn).performClick();
        assertEquals(ContainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // After the retry, the other session is gone and user 10001 has exactly the one new
        // session.
        assertNull(state.liveSession(other.jsid));
        assertEquals(1, state.sessionsOf("10001").size());
    }

    private static void press(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username_id)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_id)).setText(password);
        login.findViewById(R.id.login_button_id).performClick();
    }
}
