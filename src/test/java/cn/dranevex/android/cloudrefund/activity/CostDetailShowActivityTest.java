/*
 * Drives the app under Robolectric against an in-process refund server to check the read-only
 * expense screen, its invoice page, its picture grid and the screen listing an expense's errors.
 * The static helpers form one navigation chain that the picture-editing tests also reuse:
 * openMyRefunds logs in and opens a refund module, openExpenseOfRefund picks a reimbursement from
 * it, and tapExpense taps one expense row. Each test changes the server's state first, with attach
 * or direct edits to a cost record, and only then opens the screens that show it.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.cloudrefund.server.RefundServer;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

/**
 * An expense of a reimbursement shown read-only, with its pictures and its e-invoice.
 */
public class CostDetailShowActivityTest extends AppTest {

    /** The expense screens share one list of pictures, emptied when they close; it starts empty. */
    @Before
    public void noPictures() {
        // Without this, pictures left by an earlier test would stay in the shared list and inflate
        // counts such as the 2 checked below.
        CostImageManager.getInstance().cleanApplicationData();
    }

    /** zhangsan's submitted reimbursement, its hotel expense: the fields, the e-invoice page, the pictures. */
    @Test
    public void showsAnExpenseWithItsPicturesAndInvoice() throws Exception {
        // Two files are added to cost 40002, so the pictures row reads "2" and the grid holds two
        // items.
        attach(server, ServerState.find(server.state().costs, "cid", "40002"), "住宿发票.jpg", "行程单.docx");
        Activity show = openExpenseOfRefund("4月上海出差报销", "40002");
        // shownTexts lists visible texts in view order, so this pins both the values and their
        // order on screen.
        assertEquals(Arrays.asList("费用详情", "*类型", "住宿费", "*原币金额", "RMB580.00", "*日期", "2024-04-16",
                "*城市", "上海", "*项目", "无", "备注", "上海住宿", "图片及附件", "2", "›", "发票信息",
                "发票代码", "031001900311", "发票号码", "00582716", "开票日期", "2024-04-16", "校验码",
                "61835729460193857214"), shownTexts(show.getWindow().getDecorView()));

        show.findViewById(R.id.showInvoiceImage).performClick();
        InvoiceWebViewActivity invoice = (InvoiceWebViewActivity) open(nextStarted(show));
        assertEquals("https://invoice.dranevex.example/pdf/INV-20240416-0001.pdf",
                shadowOf(invoice.webView).getLastLoadedUrl());
        shownView(invoice, "电子发票");

        show.findViewById(R.id.costImages).performClick();
        CostImageShowOrEditActivity images = (CostImageShowOrEditActivity) open(nextStarted(show));
        GridView grid = images.findViewById(R.id.select_pic_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // In show mode the bottom bar is hidden and no long-click listener is set, so pictures
        // cannot be deleted or re-sent from here.
        assertEquals(View.GONE, images.findViewById(R.id.bottom).getVisibility());
        assertNull(grid.getOnItemLongClickListener());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(PreviewCostImageActivity.class.getName(), nextStarted(images).getComponent().getClassName());
    }

    /**
     * An expense without invoice or pictures shows neither; one whose pictures finance found
     * wanting links to its reasons (CostErrorActivity).
     */
    @Test
    public void showsWhatAnExpenseLacks() throws Exception {
        JSONObject cost = ServerState.find(server.state().costs, "cid", "40001");
        // The comma-separated reason is expected to appear on the error screen as two separate
        // texts, checked below.
        cost.put("imageReason", "缺少发票,金额不符");
        cost.put("imageRemark", "请补交登机牌");
        Activity show = openExpenseOfRefund("4月上海出差报销", "40001");
        assertEquals(View.GONE, show.findViewById(R.id.invoiceDetailLayout).getVisibility());
        View link = shownView(show, "错误提示");
        // The tapped text may have no listener of its own, so the loop climbs to the nearest
        // parent that has one.
        while (!link.hasOnClickListeners()) {
            link = (View) link.getParent();
        }
        link.performClick();
        Activity error = open(nextStarted(show));
        assertTrue(shownTexts(error.getWindow().getDecorView()).containsAll(
                Arrays.asList("缺少发票", "金额不符", "请补交登机牌")));

        show.findViewById(R.id.costImages).performClick();
        Activity images = open(nextStarted(show));
        shownView(images, "暂无图片");
        // A read-only screen with no pictures shows the empty note but offers no way to add one.
        assertNull(viewWithText(images.getWindow().getDecorView(), "添加图片"));
    }

    /** Files stored on the server, as uploads leave them, added to the expense's pictures. */
    static void attach(RefundServer server, JSONObject cost, String... names) {
        for (String name : names) {
            // Each file gets a fresh server id, under which its record goes into bills and its
            // bytes into billFiles.
            String id = server.state().newId();
            JSONObject bill = new JSONObject(true);
            bill.put("server_id", Long.parseLong(id));
            // Uri.encode percent-encodes the name, so names such as "住宿发票.jpg" form a valid path
            // segment.
            bill.put("server_url", server.baseUrl() + "/files/bill/" + id + "/" + Uri.encode(name));
            bill.put("fileName", name);
            bill.put("createTime", ServerState.now());
            server.state().bills.put(id, bill);
            server.state().billFiles.put(id, name.getBytes());
            cost.getJSONArray("list").add(bill);
        }
        // Counted after the loop from the whole list, so files already present count too: a cost
        // with one bill given two names ends at 3.
        cost.put("bill_count", cost.getJSONArray("list").size());
    }

    /** Taps the expense of a reimbursement's detail screen, once its expenses have arrived. */
    static void tapExpense(Activity detail, final String cid) throws Exception {
        final ExpandableListView list = detail.findViewById(R.id.costExpandableListView);
        // Expenses arrive asynchronously, and the adapter stays null until they do.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });
        // getCount covers only visible flat rows, so only children of expanded groups can match;
        // group rows fail the type check.
        for (int i = 0; i < list.getCount(); i++) {
            long position = list.getExpandableListPosition(i);
            if (ExpandableListView.getPackedPositionType(position) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && cid.equals(((CostBean) list.getExpandableListAdapter().getChild(
                    ExpandableListView.getPackedPositionGroup(position),
                    ExpandableListView.getPackedPositionChild(position))).getCid())) {
                // The flat position i serves as both position and id, and no row view is passed.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached when no visible child row carries this cid.
        throw new AssertionError("no expense " + cid);
    }

    /** Logs in as zhangsan, opens his submitted reimbursement and taps its expense. */
    static Activity openExpenseOfRefund(String refund, String cid) throws Exception {
        Activity refunds = openMyRefunds("ft.refund.refund_list");
        // The reimbursement tapped next must be on the list this radio button switches to.
        refunds.findViewById(R.id.refundRightRadio).performClick();
        tapRow(refunds, refund);
        Activity detail = open(nextStarted(refunds));
        tapExpense(detail, cid);
        return open(nextStarted(detail));
    }

    /** Logs in as zhangsan and opens a tile of "我的报销" (expenses, reimbursements). */
    static Activity openMyRefunds(String module) throws Exception {
        final ContainActivity home = logInHome("zhangsan", "abc123");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home grid fills only once the login responses arrive; opening a module
                // earlier would find no tile.
                return ((GridView) home.findViewById(R.id.module_gridview)).getAdapter().getCount() > 0;
            }
        });
        // Two levels are opened: the "ft.refund" tile in the home grid, then the given module,
        // such as "ft.refund.cost_list", in the next screen's list.
        return openModule(openModule(home, R.id.module_gridview, "ft.refund"), R.id.listview, module);
    }
}
