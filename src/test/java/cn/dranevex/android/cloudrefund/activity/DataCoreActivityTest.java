/*
 * Tests of the core-figures screen opened from the Mine tab. Its values read "--" until the
 * server's reply fills them, so each test first waits for the registered-user count to change. The
 * first test recomputes the expected counts from the server state. The second changes a user's
 * roles on the server between a pause and a resume, so the reload first fails and then succeeds.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The company's core figures, from the Mine tab's data entry. */
public class DataCoreActivityTest extends AppTest {

    /** lisi, an approver, sees the server's counts of users, log-ins and reimbursements. */
    @Test
    public void anApproverSeesTheCompanysFigures() throws Exception {
        final Activity data = open(mineEntry(logInHome("lisi", "lisi2024"), R.id.more_item_data_id));
        // "--" is the placeholder shown until the figures arrive.
        waitUntil(() -> !"--".equals(value(data, R.id.data_core_value_registerNum_id)));
        int submitted = 0;
        int passed = 0;
        // A refund counts as submitted when it has submittedAt. It counts as passed when it also
        // has status 20 or more and an approvedAt. For example, a refund at status 20 without
        // approvedAt is submitted but not passed.
        for (int i = 0; i < server.state().refunds.size(); i++) {
            JSONObject refund = server.state().refunds.getJSONObject(i);
            submitted += refund.getString("submittedAt") != null ? 1 : 0;
            passed += refund.getString("submittedAt") != null && refund.getIntValue("status") >= 20
                    && refund.getString("approvedAt") != null ? 1 : 0;
        }
        assertEquals(String.valueOf(server.state().users.size()), value(data, R.id.data_core_value_registerNum_id));
        assertEquals(String.valueOf(server.state().logins), value(data, R.id.data_core_value_accessNum_id));
        assertEquals(String.valueOf(submitted), value(data, R.id.data_core_value_totalRefundNum_id));
        assertEquals(String.valueOf(passed), value(data, R.id.data_core_value_sucRefundNum_id));
        assertEquals("总金额(¥)", value(data, R.id.total_money));
        // The pattern requires a leading nonzero digit, comma grouping and two decimals, so the
        // total is neither zero nor unformatted.
        assertTrue(value(data, R.id.data_core_value_totalMoney_id).matches("[1-9][0-9,]*\\.[0-9]{2}"));
        assertTrue(value(data, R.id.data_core_value_longestDateNum_id).matches("[0-9]+\\.[0-9]{2}"));
        // Whole days since the company's start_date, the millisecond gap divided down and
        // truncated. "%,d" groups the digits, so 1234 days shows as "1,234".
        long days = (new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd")
                .parse(server.state().company.getString("start_date")).getTime()) / (24L * 3600 * 1000);
        assertEquals(String.format("%,d", days), value(data, R.id.data_core_value_startTime_id));
    }

    /**
     * A final approver (no approver bit) has the entry too; when the server refuses, the reload
     * page shows, and a tap on it loads the figures again.
     */
    @Test
    public void aFinalApproverHasTheEntryAndARefusalOffersAReload() throws Exception {
        // launch returns the controller, so the test can pause and resume the same screen later.
        final ActivityController<? extends Activity> data =
                launch(mineEntry(logInHome("wangwu", "wangwu88"), R.id.more_item_data_id));
        waitUntil(() -> !"--".equals(value(data.get(), R.id.data_core_value_registerNum_id)));
        // User 10003 is wangwu, the logged-in user; his roles are kept to restore later.
        JSONObject wangwu = server.state().userById("10003");
        int roles = wangwu.getIntValue("roles");
        // Roles of 0x20 alone make the server refuse the figures on the next load.
        wangwu.put("roles", 0x20);
        // Pausing and resuming makes the screen request the figures again.
        data.pause().resume();
        waitUntil(() -> data.get().findViewById(R.id.netErrorLayout).getVisibility() == View.VISIBLE);
        // While the reload page shows, the content is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, data.get().findViewById(R.id.data_core_content_id).getVisibility());

        // The roles are restored before the tap, so the retry succeeds and the content becomes
        // visible again.
        wangwu.put("roles", roles);
        data.get().findViewById(R.id.netErrorLayout).performClick();
        waitUntil(() -> data.get().findViewById(R.id.data_core_content_id).getVisibility() == View.VISIBLE);
    }

    private static String value(Activity data, int id) {
        return ((TextView) data.findViewById(id)).getText().toString();
    }
}
