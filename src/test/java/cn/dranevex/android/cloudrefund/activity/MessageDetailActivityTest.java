/*
 * Tests of the message detail screen, opened from a message list. openGroup logs in, opens a group
 * through MessageGroupFragmentTest.openGroup and waits for its two rows. The tests read what the
 * shadow web view loaded and act as the page would, calling onPageFinished and the JavaScript
 * bridge's showMsg. After the back key, they hand the detail's result to the list with
 * receiveResult, then check that the row's title turned grey, 0xFF999999, as read.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.MessageGroupFragmentTest;

import com.dranevex.uilibs.reflesh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;

public class MessageDetailActivityTest extends AppTest {

    /**
     * The approver reads the reminder about a submitted reimbursement: the page shows it, its link
     * opens that reimbursement, and the message is read in the list and on the server.
     */
    @Test
    public void aMessageIsReadAndItsLinkOpensTheReimbursement() throws Exception {
        MessageListActivity list = openReminders();
        ListView messages = ((PullToRefreshListView) list.findViewById(R.id.msgReflesh)).getRefreshableView();
        tapRow(list, "报销单待审批");
        Intent intent = nextStarted(list);
        MessageDetailActivity detail = (MessageDetailActivity) open(intent);
        WebView view = (WebView) detail.findViewById(R.id.webview);
        final ShadowWebView web = shadowOf(view);
        // The reminder's page is loaded as data with a base URL once the message arrives, so the
        // test waits for that load.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web.getLastLoadDataWithBaseURL() != null;
            }
        });
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("张三的报销单「4月上海出差报销」等待您审批"));
        // Entry 3 of the server's messages is this reminder; status 1 shows it was marked read
        // when the page was fetched.
        assertEquals(1, server.state().messages.getJSONObject(3).getIntValue("status"));
        // The shadow web view does not call onPageFinished itself, so the test calls it with the
        // page's base URL.
        web.getWebViewClient().onPageFinished(view, web.getLastLoadDataWithBaseURL().baseUrl);

        // The page's link hands its message to the bridge, as its onclick does.
        String json = page.replaceAll("(?s).*JSON\\.stringify\\((.*?)\\)\\)'.*", "$1").replace("&#39;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        // The bridge object is registered under the name "JavascriptInterface", and showMsg is
        // called on it reflectively, as the page's script would.
        ReflectionHelpers.callInstanceMethod(web.getJavascriptInterface("JavascriptInterface"), "showMsg",
                ClassParameter.from(String.class, json));
        Intent refund = nextStarted(detail);
        assertEquals(RefundSingleDetailActivity.class.getName(), refund.getComponent().getClassName());
        // The link opens reimbursement 30002, whose detail screen shows its name.
        assertEquals("30002", refund.getBundleExtra("bundle_data").getString("refundrid"));
        shownView(open(refund), "4月上海出差报销");

        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The result is not delivered to the list automatically, so the detail's result code and
        // intent are passed in by hand.
        shadowOf(list).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The reimbursement's reminder is the second row after the headers, after the trip's. Its
        // title now shows in the read grey.
        assertEquals(0xFF999999, ((TextView) messages.getAdapter().getView(messages.getHeaderViewsCount() + 1,
                null, messages).findViewById(R.id.messageTitle)).getCurrentTextColor());
    }

    /**
     * A message that is itself a link shows that page; once it has loaded, the message is read on
     * the server and in the list.
     */
    @Test
    public void aLinkMessageIsReadOnceItsPageHasLoaded() throws Exception {
        MessageListActivity list = openGroup("zhangsan", "abc123", "系统通知");
        ListView messages = ((PullToRefreshListView) list.findViewById(R.id.msgReflesh)).getRefreshableView();
        tapRow(list, "差旅政策更新");
        Intent intent = nextStarted(list);
        MessageDetailActivity detail = (MessageDetailActivity) open(intent);
        WebView view = (WebView) detail.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);
        // A link message loads its own address instead of page data.
        assertEquals("https://www.dranevex.example/news/travel-policy.html", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        // This message is marked read only after the page has finished, and the call is
        // asynchronous, so the test waits for entry 1's status.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.state().messages.getJSONObject(1).getIntValue("status") == 1;
            }
        });

        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(list).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // This message is the first row after the headers.
        assertEquals(0xFF999999, ((TextView) messages.getAdapter().getView(messages.getHeaderViewsCount(),
                null, messages).findViewById(R.id.messageTitle)).getCurrentTextColor());
    }

    /** A session ended elsewhere gets a JSON reply instead of the page: the app asks to log in again. */
    @Test
    public void anEndedSessionIsSentBackToLogIn() throws Exception {
        MessageListActivity list = openReminders();
        // Ending lisi's sessions (user 10002) makes the server answer the page request with the
        // JSON that carries this code and message.
        server.state().endSessions("10002", 1001, "您的账号已在其他设备登录", null);
        tapRow(list, "报销单待审批");
        open(nextStarted(list));
        // The app's prompt adds "，请重新登录" to the server's message.
        assertEquals("您的账号已在其他设备登录，请重新登录",
                ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString());
    }

    /** Li Si's approval reminders, newest first: the trip's, then the reimbursement's. */
    private static MessageListActivity openReminders() throws Exception {
        return openGroup("lisi", "lisi2024", "审批提醒");
    }

    /** A group of a user's messages, once its two messages are listed. */
    private static MessageListActivity openGroup(String login, String password, String group) throws Exception {
        MessageListActivity list = MessageGroupFragmentTest.openGroup(logInHome(login, password), group);
        final ListView messages = ((PullToRefreshListView) list.findViewById(R.id.msgReflesh)).getRefreshableView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The condition holds once both of the group's messages are listed.
                return listRows(messages).size() == 2;
            }
        });
        return list;
    }
}
