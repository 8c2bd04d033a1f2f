/*
 * Tests a message group's list against the test server's shared state. It seeds 30 messages, opens
 * the group from the home screen, waits for the first page, loads the next page with a pull-up,
 * and checks row order and title colours. The seeding holds the state's lock, and the list is read
 * only by polling with waitUntil, so the test never depends on when the replies arrive.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.MessageGroupFragmentTest;

import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class MessageListActivityTest extends AppTest {

    /** A group's messages come 30 a page, newest first; read ones are greyed. */
    @Test
    public void aGroupListsItsMessagesPageByPage() throws Exception {
        // Seeds under the state's lock, so the server cannot read the list while it is being
        // filled.
        synchronized (server.state()) {
            // Ids run from 33001 to 33030 and titles from 通知1 to 通知30, so each row can be told
            // apart.
            for (int i = 1; i <= 30; i++) {
                JSONObject message = new JSONObject(true);
                message.put("id", String.valueOf(33000 + i));
                message.put("uid", "10001");
                message.put("type", 5);
                message.put("msgType", 7);
                message.put("msgTitle", "通知" + i);
                message.put("msgContent", "第" + i + "条通知");
                message.put("createTime", "2024-05-01 09:00");
                message.put("status", 1);
                server.state().messages.add(message);
            }
        }
        // The group opens only after log-in, so its first request finds the 30 seeded messages
        // already there.
        MessageListActivity list = MessageGroupFragmentTest.openGroup(logInHome("zhangsan", "abc123"), "系统通知");
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.msgReflesh);
        final ListView messages = pull.getRefreshableView();
        // The page comes back asynchronously, so the test polls until all 30 seeded rows are
        // shown.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listRows(messages).size() == 30;
            }
        });
        assertEquals(Color.parseColor("#999999"), titleColor(messages, 0));

        // The pull-up listener is private inside the widget, so it is read reflectively and called
        // as a finger's pull-up would.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(pull, "mOnRefreshListener2")
                .onPullUpToRefresh(pull);
        // 32 rows means the second page added 2 messages the server already held besides the 30
        // seeded ones.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listRows(messages).size() == 32;
            }
        });
        // Row 0 holds 通知30, the highest-numbered seeded message, so the newest comes first.
        assertTrue(listRows(messages).get(0).contains("通知30"));
        assertTrue(listRows(messages).get(30).contains("差旅政策更新"));
        // Row 30 opens the second page and its title keeps the darker colour, unlike the seeded
        // rows.
        assertEquals(Color.parseColor("#3e3e3e"), titleColor(messages, 30));
    }

    /**
     * The adapter's positions include any header views, so the row is offset by the header count.
     * Passing null inflates a fresh row view to read the colour from.
     */
    private static int titleColor(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list)
                .findViewById(R.id.messageTitle)).getCurrentTextColor();
    }
}
