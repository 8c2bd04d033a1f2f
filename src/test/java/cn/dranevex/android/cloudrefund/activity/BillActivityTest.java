/*
 * Exercises the bill collector's bill screen. A month picked on the month wheel lists its received
 * bills and its batches, and a day's header stays pinned while many bills of that day scroll. A
 * batch opens with its detail, and its remark is edited on a separate screen. Every test starts
 * from openApril, which logs in as wangwu, checks that the current month is empty and switches to
 * April 2024; the batch helpers build on it. Data comes from the server state, which the tests
 * also change and read back.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.view.dialog.DateWheelDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.reflesh.PullToRefreshListView;
import com.dranevex.uilibs.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class BillActivityTest extends AppTest {

    /** The month wheel is shared and static: the bill screen lets it go in onDestroy, which no test reaches. */
    @After
    public void releaseTheWheel() {
        DateWheelDialog.destory();
    }

    /** The bill collector opens the month's bills from the home scan frame, then picks April 2024. */
    @Test
    public void aMonthShowsItsReceivedBillsAndBatches() throws Exception {
        BillActivity bill = openApril();
        // April 2024 gives the year label and a total of 210.00. The bill list's row 1 holds bill
        // 30004, and the batch tab lists batch 35001.
        assertEquals("2024年", text(bill, R.id.billYear));
        assertEquals("210.00", text(bill, R.id.billAllMoney));
        assertTrue(listRows(list(bill, R.id.bill_detail_pullRefresh)).get(1).contains("30004"));
        assertTrue(listRows(batches(bill)).get(0).contains("35001"));
    }

    /** With more of a day's bills than the screen holds, the day's header stays pinned at the top as they scroll. */
    @Test
    public void aDaysHeaderStaysPinnedWhileItsBillsScroll() throws Exception {
        final BillActivity bill = openApril();
        // Nineteen copies of the batch's first bill, received on 2024-04-15 from 09:10 to 09:28,
        // make 20 bills in all. A refresh reloads them, and the count label reading 20 shows they
        // arrived.
        JSONArray bills = server.state().batches.getJSONObject(0).getJSONArray("bills");
        for (int i = 0; i < 19; i++) {
            JSONObject more = new JSONObject(bills.getJSONObject(0));
            more.put("receive_date", "2024-04-15 09:" + (10 + i));
            bills.add(more);
        }
        ((PullToRefreshBase<?>) bill.findViewById(R.id.bill_detail_pullRefresh)).setRefreshing();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "20".equals(text(bill, R.id.billsheets));
            }
        });
        ListView list = list(bill, R.id.bill_detail_pullRefresh);
        // Selecting the row ten past the header views scrolls the day's header row itself off the
        // top.
        list.setSelection(list.getHeaderViewsCount() + 10);
        // Idling the main looper runs the posted scroll work. Drawing onto an off-screen bitmap
        // then runs the list's draw pass, after which its pinned fields are read by reflection.
        shadowOf(Looper.getMainLooper()).idle();
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(list.getHeaderViewsCount() + 10, list.getFirstVisiblePosition());
        // The pinned position is the first row after the header views, which is the day's header,
        // shown as 15日-一.
        assertEquals(list.getHeaderViewsCount(), (int) ReflectionHelpers.<Integer>getField(list, "mPinnedPosition"));
        View pinned = ReflectionHelpers.getField(list, "mPinnedView");
        assertEquals("15日-一", ((TextView) pinned.findViewById(R.id.billDate)).getText().toString());
    }

    /** A batch of the month opens with its header and bills. */
    @Test
    public void aBatchShowsItsBills() throws Exception {
        BillBatchDetailActivity detail = openBatch();
        assertEquals("35001", text(detail, R.id.batchNum));
        assertEquals("四月第一批", text(detail, R.id.batchDetailMark));
        assertEquals("1", text(detail, R.id.batchsheets));
        assertTrue(listRows(list(detail, R.id.batchDetailRefesh)).get(0).contains("30004"));
    }

    /** The batch's remark is edited on its own screen and shown back on the batch; an empty one is refused. */
    @Test
    public void aBatchRemarkIsEdited() throws Exception {
        BillBatchDetailActivity detail = openBatch();
        detail.findViewById(R.id.batchToRemark).performClick();
        // The intent is kept so that the remark screen's result can be handed back to the detail
        // screen at the end.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        final BillDetailRemarkActivity remark = (BillDetailRemarkActivity) open(intent);
        EditText input = (EditText) remark.findViewById(R.id.bill_remark_item_id);
        assertEquals("四月第一批", input.getText().toString());

        // A remark of only spaces is refused with the prompt dialog.
        input.setText("  ");
        remark.getWindow().getDecorView().findViewWithTag("right_action").performClick();
        assertEquals("备注不能为空", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text)).getText());

        input.setText("四月第一批，已交财务");
        remark.getWindow().getDecorView().findViewWithTag("right_action").performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return remark.isFinishing();
            }
        });
        // The saved remark reaches the server's batch. The detail shows it only after the remark
        // screen's result code and intent are delivered to it by hand.
        assertEquals("四月第一批，已交财务", server.state().batches.getJSONObject(0).getString("memo"));
        shadowOf(detail).receiveResult(intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        assertEquals("四月第一批，已交财务", text(detail, R.id.batchDetailMark));
    }

    /**
     * Logs in as the bill collector, opens the bill screen from the home scan frame (this month: no
     * bills) and picks April 2024 on the month wheel.
     */
    private static BillActivity openApril() throws Exception {
        Activity home = logInHome("wangwu", "wangwu88");
        home.findViewById(R.id.scanner_framelayout).performClick();
        Intent next = nextStarted(home);
        assertEquals(BillActivity.class.getName(), next.getComponent().getClassName());
        final BillActivity bill = (BillActivity) open(next);
        // Before any month is picked, the current month shows the empty view and zero bills.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bill.findViewById(R.id.bill_empty).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("0", text(bill, R.id.billsheets));

        bill.findViewById(R.id.bill_choose_date).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.yearItem)).setCurrentItem(2024 - 1900);
        ((WheelView) wheel.findViewById(R.id.monthItem)).setCurrentItem(3);
        wheel.findViewById(R.id.prompt_right_btn).performClick();
        // One bill means April's data has loaded.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(text(bill, R.id.billsheets));
            }
        });
        return bill;
    }

    /** The batch tab's list, once the month's batch is in it. */
    private static ListView batches(BillActivity bill) throws Exception {
        // Switching to the batch tab loads the batches, and the list is returned once it holds
        // exactly one row.
        bill.findViewById(R.id.billRightRadio).performClick();
        final ListView batches = list(bill, R.id.bill_batch_pullRefresh);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listRows(batches).size() == 1;
            }
        });
        return batches;
    }

    /** April's batch 35001, tapped in the batch tab. */
    private static BillBatchDetailActivity openBatch() throws Exception {
        BillActivity bill = openApril();
        ListView batches = batches(bill);
        // The first batch row sits right after the list's header views, so its position is the
        // header count.
        batches.performItemClick(null, batches.getHeaderViewsCount(), 0);
        final BillBatchDetailActivity detail = (BillBatchDetailActivity) open(nextStarted(bill));
        // The detail's sheet count is filled once its request returns.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.batchsheets).length() > 0;
            }
        });
        return detail;
    }

    /** The list of a pull-to-refresh view, once it is on the screen. */
    private static ListView list(final Activity activity, final int id) throws Exception {
        // The pull-to-refresh view may not be inflated yet, so the helper waits for it before
        // taking its inner ListView.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
