package cn.dranevex.android.cloudrefund.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.MessageListActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class MessageGroupFragmentTest extends AppTest {

    /** The messages tab lists the user's groups, each with its latest message and unread dot. */
    @Test
    public void theMessageCentreShowsTheGroups() throws Exception {
        ListView groups = openMessageCentre(logInHome("zhangsan", "abc123"));
        assertEquals(Arrays.asList("2024-04-01 10:05 理赔消息 理赔申请已受理", "2024-04-22 09:00 系统通知 差旅政策更新"),
                listRows(groups));
        assertEquals(View.VISIBLE, groups.getAdapter().getView(groups.getHeaderViewsCount(), null, groups)
                .findViewById(R.id.messageUnread).getVisibility());
    }

    /** Taps the messages tab of the home screen and waits for its groups. */
    public static ListView openMessageCentre(Activity home) throws Exception {
        home.findViewById(R.id.menu_footer_message_layout).performClick();
        final ListView groups = (ListView) home.findViewById(R.id.msgReflesh);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !listRows(groups).isEmpty();
            }
        });
        return groups;
    }

    /** Opens the message list of a group of the message centre. */
    public static MessageListActivity openGroup(Activity home, String group) throws Exception {
        openMessageCentre(home);
        tapRow(home, group);
        return (MessageListActivity) open(nextStarted(home));
    }
}
