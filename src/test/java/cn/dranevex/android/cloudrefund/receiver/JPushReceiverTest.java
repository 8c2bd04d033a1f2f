/*
 * Follows an approval reminder from the server to wangwu's home screen. lisi's separate session
 * approves refund 30002 on to user 10003 through post, and the server records a push for that
 * user. The test hands the push's alias and message to JPushInterface. It then waits for the
 * approval badge to show 1 and checks the new-message dot and the MessageManager flag, both of
 * which the message tab clears again.
 */
package cn.dranevex.android.cloudrefund.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.manager.MessageManager;
import cn.dranevex.cloudrefund.server.ServerState;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

public class JPushReceiverTest extends AppTest {

    /**
     * Li Si, on his own phone, passes a reimbursement on to Wang Wu: the server pushes the reminder
     * to the alias Wang Wu's log-in set, and his home screen shows the new-message dot and recounts
     * its approval badge.
     */
    @Test
    public void aPushedReminderReachesTheHomeScreen() throws Exception {
        final Activity home = logInHome("wangwu", "wangwu88");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(home.findViewById(R.id.module_gridview)).contains("审批");
            }
        });
        // Before the push wangwu has nothing to approve and no new message, so the later "1" and
        // the dot can only come from the push.
        assertFalse(shownTexts(home.findViewById(R.id.module_gridview)).contains("1"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.menu_footer_message_dot).getVisibility());

        // This server-side session is separate from wangwu's log-in in the app, so the app learns
        // of the approval only through the push.
        ServerState.Session phone = server.state().openSession(server.state().userById("10002"), "lisi-phone");
        post("/mobile/approver/approveThrough", "jsid=" + phone.jsid + "&rid=30002&approverId=10003");
        // The newest push is the one the approval just produced; its uid 10003 names the next
        // approver.
        final JSONObject push = server.state().pushes.get(server.state().pushes.size() - 1);
        assertEquals("10003", push.getString("uid"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The delivery is retried until it reports success.
                return JPushInterface.deliverNotification(home, push.getString("alias"), 1,
                        push.getJSONObject("message").toJSONString());
            }
        });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(home.findViewById(R.id.module_gridview)).contains("1");
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu_footer_message_dot).getVisibility());
        assertTrue(MessageManager.getInstance().exitNewMessage());

        // Opening the message centre clears both.
        home.findViewById(R.id.menu_footer_message_layout).performClick();
        // Tapping the message tab hides the dot and resets the MessageManager flag in the same
        // step.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.menu_footer_message_dot).getVisibility());
        assertFalse(MessageManager.getInstance().exitNewMessage());
    }

    private void post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = http.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        // The \A delimiter makes the Scanner return the whole body at once, and a "code":0 in it
        // means the server accepted the request.
        assertTrue(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"code\":0"));
    }
}
