/*
 * Checks that the reimbursement hub, opened from the home grid, lists its four entries and that
 * two of them start the expected screens with the expected extras.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import java.util.Arrays;

import org.junit.Test;

public class MyClaimingRefundActivityTest extends AppTest {

    /** The "my reimbursement" hub lists its modules and opens them. */
    @Test
    public void hubListsItsModulesAndOpensThem() throws Exception {
        // The hub is the home grid entry keyed "ft.refund".
        Activity hub = openModule(logInHome("zhangsan", "abc123"), R.id.module_gridview, "ft.refund");
        ListView list = (ListView) hub.findViewById(R.id.listview);
        assertEquals(Arrays.asList("费用列表", "报销单", "记一笔", "新建报销单"), listRows(list));

        // Positions are 0-based with no header, so 1 is 报销单 and opens the reimbursement list.
        list.performItemClick(null, 1, 1);
        assertEquals(RefundActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        // Position 3, 新建报销单, opens the creation form and tags the request so the form knows it
        // came from the hub.
        list.performItemClick(null, 3, 3);
        Intent add = nextStarted(hub);
        assertEquals(RefundCreatingOrDetailActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("refundAddNewFromHome", add.getBundleExtra("bundle_data").getString("refundTag"));
    }
}
