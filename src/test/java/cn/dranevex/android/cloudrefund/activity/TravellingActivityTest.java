/*
 * Opens the travel hub from the home grid and checks its rows, the two hotline texts and what two
 * of the rows start. Rows are clicked by position: row 0 starts a new trip application, and row 3
 * starts the plane and hotel order list, which is set to plane orders through its op flag and
 * title extras.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.common.IntentKeys;

import java.util.Arrays;

import org.junit.Test;

public class TravellingActivityTest extends AppTest {

    /** The travel hub lists its modules with the hotlines of both booking services. */
    @Test
    public void hubListsItsModulesWithTheHotlines() throws Exception {
        Activity hub = openModule(logInHome("zhangsan", "abc123"), R.id.module_gridview, "ft.travel");
        ListView list = (ListView) hub.findViewById(R.id.listview);
        assertEquals(Arrays.asList("出差申请", "我的出差", "差旅订单", "机票订单", "酒店订单", "携程订票",
                "分贝通订单"), listRows(list));
        assertEquals(Arrays.asList("携程客服电话：95010", "分贝通客服电话：400-817-6868"),
                shownTexts(hub.findViewById(R.id.telephone_mention_layout)));

        list.performItemClick(null, 0, 0);
        assertEquals(TripApplyActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        // Row 3 is the plane-order row of the list asserted above.
        list.performItemClick(null, 3, 3);
        Intent orders = nextStarted(hub);
        assertEquals(PlaneOrHotelOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("ft.travel.plane_order", orders.getStringExtra(IntentKeys.OP_FLAG));
        assertEquals("机票订单", orders.getStringExtra(IntentKeys.TIELE_NAME));
    }
}
