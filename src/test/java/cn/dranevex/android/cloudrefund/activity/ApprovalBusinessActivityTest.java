/*
 * A Robolectric test of the approval hub. lisi logs in and home counts his inboxes; the server
 * state is then changed so one more reimbursement awaits him. The hub is expected to show its own
 * counts, open the reimbursement inbox on a tap, and hand the counts back to home when left with
 * back.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ApprovalBusinessActivityTest extends AppTest {

    /** The approval hub counts each inbox, opens one, and hands the counts back to home. */
    @Test
    public void hubCountsEachInboxAndReturnsTheCountsHome() throws Exception {
        final ContainActivity home = logInHome("lisi", "lisi2024");
        // A second reimbursement reaches lisi's inbox after home has counted.
        synchronized (server.state()) {
            // The change is made under the state's lock, after home has already counted, so only
            // the hub's count can include it.
            server.state().refunds.getJSONObject(0).put("nextApproverId", "10002");
        }
        final Activity hub = openModule(home, R.id.module_gridview, "ft.approve");
        final ListView list = (ListView) hub.findViewById(R.id.listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each hub row reads as its title and count; 报销审批 shows 2 with the changed refund,
                // and 出差审批 shows 1.
                return listRows(list).equals(Arrays.asList("报销审批 2", "出差审批 1"));
            }
        });

        list.performItemClick(null, 0, 0);
        assertEquals(ApprovalActivity.class.getName(), nextStarted(hub).getComponent().getClassName());

        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Robolectric does not deliver the hub's result by itself, so it is handed to home here as
        // the system would when the hub finishes.
        shadowOf(home).receiveResult(hub.getIntent(), shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Home's grid is then expected to show 3, matching the hub's 2 + 1.
                return shownTexts(home.findViewById(R.id.module_gridview)).contains("3");
            }
        });
    }
}
