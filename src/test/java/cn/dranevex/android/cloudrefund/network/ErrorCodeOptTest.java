package cn.dranevex.android.cloudrefund.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.activity.PersonalInfoActivity;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ErrorCodeOptTest extends AppTest {

    /**
     * The server ends zhangsan's session with each code (timed out, user changed, server
     * restarted, user deleted, logged in elsewhere, password changed); his next request, the
     * personal info screen's, brings the prompt whose button leads back to the login screen.
     */
    @Test
    public void sessionLossLeadsBackToLoginAndAnOldAppToTheForcedUpdate() throws Exception {
        for (int code : new int[]{1003, 1005, 1006, 1011, 1001, 1014}) {
            LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
            ((EditText) login.findViewById(R.id.login_username_id)).setText("zhangsan");
            ((EditText) login.findViewById(R.id.login_password_id)).setText("abc123");
            login.findViewById(R.id.login_button_id).performClick();
            nextStarted(login);
            server.state().endSessions("10001", code, "会话已结束 " + code, null);

            Activity screen = Robolectric.setupActivity(PersonalInfoActivity.class);
            Dialog prompt = shownDialog();
            assertEquals("会话已结束 " + code, ((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString());
            assertFalse(shadowOf(prompt).isCancelable());
            prompt.findViewById(R.id.prompt_left_btn).performClick();
            Intent next = nextStarted(screen);
            assertEquals(code + "", LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("islogout", false));
            // Logged in elsewhere: the app forgets the user at once.
            if (code == 1001) {
                assertFalse(AppUtils.isLogin());
            }
        }

        // Below the lowest supported version every request is answered 1010: the forced update.
        server.state().upgrade.put("version", "3.9.0");
        server.state().upgrade.put("min_version", "3.9.0");
        Robolectric.setupActivity(PersonalInfoActivity.class);
        Dialog update = shownDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_tv_force).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.update_ll_normal).getVisibility());
    }

    /**
     * A forced logout (1001) that comes without a message still brings the prompt whose button
     * leads back to the login screen.
     */
    @Test
    public void aForcedLogoutWithoutAMessageStillLeadsBackToLogin() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username_id)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password_id)).setText("abc123");
        login.findViewById(R.id.login_button_id).performClick();
        nextStarted(login);
        server.state().endSessions("10001", 1001, "", null);

        Activity screen = Robolectric.setupActivity(PersonalInfoActivity.class);
        Dialog prompt = shownDialog();
        assertFalse(AppUtils.isLogin());
        prompt.findViewById(R.id.prompt_left_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }
}
