/*
 * Tests of the password reset screen. The send button is enabled only for a well-formed address. A
 * known address gets a mail with a new password and a success dialog, and an unknown address gets
 * a refusal dialog and no mail. send fills the field and presses the button, and text reads a
 * prompt dialog's message.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordActivityTest extends AppTest {

    @Test
    public void aResetMailIsSentFromTheLoginScreen() throws Exception {
        // setupActivity creates, starts and resumes the screen.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_forget_password).performClick();
        Activity screen = open(nextStarted(login));
        assertTrue(screen instanceof ForgetPasswordActivity);
        ((EditText) screen.findViewById(R.id.id_et_emails)).setText("lisi@dranevex.test");
        // The button is checked after setting the address, since its state follows the field.
        assertTrue(screen.findViewById(R.id.forget_pwd_button_id).isEnabled());
        send(screen, "lisi@dranevex.test");
        Dialog done = shownDialog();
        assertEquals(screen.getString(R.string.forget_pwd_success), text(done));
        // The first mail in the server's outbox is the reset mail.
        JSONObject mail = server.state().outbox.get(0);
        assertEquals("lisi@dranevex.test", mail.getString("to"));
        // The new password, 123456, is in the mail text and is also what the server now stores for
        // lisi.
        assertTrue(mail.getString("text").contains("123456"));
        assertEquals("123456", server.state().userByLogin("lisi").getString("password"));
        // The dialog's left button closes the screen.
        done.findViewById(R.id.prompt_left_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMalformedAddressCannotBeSentAndAnUnknownOneIsRefused() throws Exception {
        ForgetPasswordActivity screen = Robolectric.setupActivity(ForgetPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.id_et_emails)).setText("zhangsan@");
        // An address with nothing after "@" leaves the button disabled.
        assertFalse(screen.findViewById(R.id.forget_pwd_button_id).isEnabled());
        // A top-level domain longer than four letters is well formed.
        ((EditText) screen.findViewById(R.id.id_et_emails)).setText("nobody@dranevex.company");
        assertTrue(screen.findViewById(R.id.forget_pwd_button_id).isEnabled());
        send(screen, "nobody@dranevex.company");
        // The refusal arrives with the server's reply, so the test waits for the dialog's text.
        waitUntil(() -> "该邮箱未注册".equals(text(shownDialog())));
        assertTrue(server.state().outbox.isEmpty());
    }

    private static void send(Activity screen, String email) {
        ((EditText) screen.findViewById(R.id.id_et_emails)).setText(email);
        screen.findViewById(R.id.forget_pwd_button_id).performClick();
    }

    private static String text(Dialog prompt) {
        return ((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString();
    }
}
