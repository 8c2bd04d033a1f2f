/*
 * Drives a submitted trip application through the approval screen and checks the result in the
 * test server's in-memory state. openPendingTrip logs in, picks the pending tab's list and hands
 * it to openTrip, which waits for the row, taps it and waits for the action bar. Each test then
 * taps approve, reject or forward. findTrip reads the stored trip head back to check status,
 * nextApproverId, reason and signed. The steps within a test depend on one another: the second
 * login finds the trip in its pending tab only after the first approver has approved or forwarded
 * it.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.TripApprovalListFragment;
import cn.dranevex.android.cloudrefund.fragment.TripUnApprovalListFragment;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import org.junit.Test;

/** A trip application under review in TripApplyActivity: approve, reject, forward, countersign. */
public class TripApplyApprovalTest extends AppTest {

    /**
     * Row text shared by both inbox tabs after a status prefix; callers prepend "<handler>已处理 "
     * for the pending tab or "审批通过 " for the done tab.
     */
    static final String PENDING = "张三 杭州 北京 2024-05-20至2024-05-22";

    /** Taps the application a trip inbox list shows and opens it, waiting for its actions. */
    static TripApplyActivity openTrip(TripApprovalListActivity inbox, ListView list, String row) throws Exception {
        TripApprovalListActivityTest.waitRows(list, row);
        // tapRow gets only the text before the first space, so "张三已处理 张三 …" is tapped as "张三已处理";
        // a row with no space would make indexOf return -1 and substring throw.
        tapRow(inbox, row.substring(0, row.indexOf(' ')));
        // The tap starts TripApplyActivity by Intent; nextStarted picks it up and open launches
        // it, and the cast fails if the tap started any other screen.
        final TripApplyActivity trip = (TripApplyActivity) open(nextStarted(inbox));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting until travel_bottom is both present and shown means the approve, reject
                // and forward buttons can be tapped right after this returns.
                return trip.findViewById(R.id.travel_bottom) != null && trip.findViewById(R.id.travel_bottom).isShown();
            }
        });
        return trip;
    }

    /** Logs in and opens 北京客户拜访 (31001) from the pending tab of the trip inbox. */
    static TripApplyActivity openPendingTrip(String user, String password, String handledBy) throws Exception {
        TripApprovalListActivity inbox = TripApprovalListActivityTest.openTripInbox(user, password);
        return openTrip(inbox, TripApprovalListActivityTest.list(inbox, TripUnApprovalListFragment.class,
                R.id.tripUnApprovalListView), handledBy + "已处理 " + PENDING);
    }

    /**
     * Linear scan of the server's trips for the trip_apply head with this id; it returns null when
     * none matches, and the tests chain a getter onto the result, so a missing id fails with a
     * NullPointerException.
     */
    JSONObject findTrip(String id) {
        for (Object trip : server.state().trips) {
            JSONObject head = ((JSONObject) trip).getJSONObject("trip_apply");
            if (id.equals(head.getString("id"))) {
                return head;
            }
        }
        return null;
    }

    @Test
    public void approveForwardsToTheNextApproverThenFinishes() throws Exception {
        TripApprovalListActivity inbox = TripApprovalListActivityTest.openTripInbox("lisi", "lisi2024");
        TripApplyActivity trip = openTrip(inbox, TripApprovalListActivityTest.list(inbox,
                TripUnApprovalListFragment.class, R.id.tripUnApprovalListView), "张三已处理 " + PENDING);
        // Once the first approver has opened the trip, its opstatus reads 1.
        assertEquals(1, findTrip("31001").getIntValue("opstatus"));
        trip.findViewById(R.id.travel_approval).performClick();
        PromptEnhanceDialog dialog = RefundApprovalTest.dialog(PromptEnhanceDialog.class);
        // The approve dialog comes with the next approver already filled in and its single choice
        // checked, so confirming needs no selection.
        assertEquals("王五(wangwu@dranevex.test)", dialog.oneText.getText().toString());
        assertTrue(dialog.chooseOne.isChecked());
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        RefundApprovalTest.waitFinished(trip);
        assertEquals("审批成功", shownToast());
        // After this approval, nextApproverId points at 10003, the same id the forward test
        // reaches through the forward menu.
        assertEquals("10003", findTrip("31001").getString("nextApproverId"));

        // tripApprovalRightRadio switches to the done tab, where the same trip now carries the
        // "审批通过" prefix.
        inbox.findViewById(R.id.tripApprovalRightRadio).performClick();
        TripApprovalListActivityTest.waitRows(TripApprovalListActivityTest.list(inbox, TripApprovalListFragment.class,
                R.id.tripApprovalListView), "审批通过 " + PENDING);

        // The final approver ends the approval: the trip can be booked.
        trip = openPendingTrip("wangwu", "wangwu88", "李四");
        // For the last approver, the same button opens a dialog titled "终审通过", and confirming sets
        // status 20 and clears nextApproverId.
        trip.findViewById(R.id.travel_approval).performClick();
        dialog = RefundApprovalTest.dialog(PromptEnhanceDialog.class);
        assertEquals("终审通过", dialog.tvTitle.getText().toString());
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        RefundApprovalTest.waitFinished(trip);
        assertEquals(20, findTrip("31001").getIntValue("status"));
        assertNull(findTrip("31001").getString("nextApproverId"));
    }

    @Test
    public void rejectNeedsAReason() throws Exception {
        TripApplyActivity trip = openPendingTrip("lisi", "lisi2024", "张三");
        trip.findViewById(R.id.travel_not_approval).performClick();
        PromptDialog dialog = RefundApprovalTest.dialog(PromptDialog.class);
        // Confirming with an empty reason shows a toast and leaves the dialog open, so the second
        // tap below reuses the same dialog.
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        assertEquals("请填写拒绝理由", shownToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.rejectEdittext)).setText("行程不必要");
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        RefundApprovalTest.waitFinished(trip);
        // A rejection with a reason stores status -2 and saves the typed text as the trip's
        // reason.
        assertEquals(-2, findTrip("31001").getIntValue("status"));
        assertEquals("行程不必要", findTrip("31001").getString("reason"));
    }

    @Test
    public void forwardAfterApprovingThenAddACountersigner() throws Exception {
        // Forwarding after approval from the forward menu moves the trip to 10003 and shows
        // "审批成功".
        RefundApprovalTest.forwardTo(openPendingTrip("lisi", "lisi2024", "张三"), R.id.travel_forward,
                R.id.pop_forward_after_approval, "王五", "wangwu@dranevex.test", "审批成功");
        assertEquals("10003", findTrip("31001").getString("nextApproverId"));

        // The second approver uses the add-countersigner item ("操作成功") to send the trip back to
        // 10002 and set signed.
        RefundApprovalTest.forwardTo(openPendingTrip("wangwu", "wangwu88", "李四"), R.id.travel_forward,
                R.id.pop_add_tag, "李四", "lisi@dranevex.test", "操作成功");
        assertEquals("10002", findTrip("31001").getString("nextApproverId"));
        assertTrue(findTrip("31001").getBooleanValue("signed"));
    }
}
