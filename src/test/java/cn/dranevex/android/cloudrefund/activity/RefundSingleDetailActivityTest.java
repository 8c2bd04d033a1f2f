/*
 * Drives the submitted-reimbursement detail screen through the app's own UI. Each test reaches it
 * by going through the refund list with openSubmitted, then clicks views and asserts on shown
 * texts, toasts, dialogs, the clipboard and the server records. Screens fill in after their data
 * loads, so any check that depends on that data polls with waitUntil instead of asserting at once.
 * Server records are read and changed through ServerState.find on server.state(). The
 * refused-recall test changes a record after the detail has loaded, so the refusal comes from the
 * server's state at the moment the recall is sent.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.reflesh.PullToRefreshBase;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** A submitted reimbursement opened from the submitted list. */
public class RefundSingleDetailActivityTest extends AppTest {

    /** The detail shows the form, its expenses by type and the trip linked, which opens. */
    @Test
    public void showsASubmittedOne() throws Exception {
        RefundSingleDetailActivity detail = openSubmitted("4月上海出差报销");
        List<String> shown = shownTexts(detail.getWindow().getDecorView());
        // shownTexts is matched by exact text, so a total formatted another way, for example
        // without the thousands comma, fails the check.
        for (String text : new String[]{"4月上海出差报销", "30002", "市场部", "客户拜访", "RMB1,540.00", "已关联", "撤回"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // The print-link button stays hidden for this form; the approved form used in
        // copiesThePrintableLink has it visible and clickable.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_print_link4_refund).getVisibility());
        // listRows reads the list's row texts, so the lodging category has to be one of the cost
        // rows for this check to pass.
        ListView costs = (ListView) detail.findViewById(R.id.costExpandableListView);
        assertTrue(listRows(costs).toString(), listRows(costs).toString().contains("住宿费"));

        detail.findViewById(R.id.refundTripApplyClickLayout).performClick();
        // The trip screen fills its list after it opens, so the test waits for the linked trip's
        // reason to appear instead of asserting straight away.
        final BusinessTripSelectedShowActivity trips = (BusinessTripSelectedShowActivity) open(nextStarted(detail));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(trips.getWindow().getDecorView()).contains("上海客户拜访");
            }
        });
    }

    /** An approved one offers its printable link, which is copied to the clipboard. */
    @Test
    public void copiesThePrintableLink() throws Exception {
        RefundSingleDetailActivity detail = openSubmitted("5月北京培训报销");
        detail.findViewById(R.id.btn_print_link4_refund).performClick();
        // The toast shows that the link request has come back, so the clipboard is read only after
        // it appears.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "链接已复制".equals(shownToast());
            }
        });
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the prefix is checked; the test does not fix the token that follows it.
        assertTrue(link, link.startsWith("https://print.dranevex.example/refund/30005?token="));
    }

    /**
     * "撤回" warns that the invoices go, then recalls it: it is a draft again, without its
     * invoices.
     */
    @Test
    public void recallsASubmittedOneAfterTheInvoiceWarning() throws Exception {
        final RefundSingleDetailActivity detail = openSubmitted("4月上海出差报销");
        detail.findViewById(R.id.oneBottomBut).performClick();
        assertEquals("确定撤回吗？已提交的票据需要重新提交",
                ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString());
        // The right-hand prompt button confirms the recall.
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        // The detail finishes once the recall has succeeded, so the toast and the server records
        // are read only after that.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals("撤回成功", shownToast());
        // Both records are read back from the server, which shows that the recall changed stored
        // data and not just the screen.
        assertEquals("0", ServerState.find(server.state().refunds, "rid", "30002").getString("status"));
        assertTrue(ServerState.find(server.state().costs, "cid", "40002").getJSONArray("invoice").isEmpty());
    }

    /** Once the approver has opened it, the recall is refused and the detail closes. */
    @Test
    public void aRecallTheApproverPreventedClosesTheDetail() throws Exception {
        final RefundSingleDetailActivity detail = openSubmitted("4月上海出差报销");
        // The record is changed after the detail has loaded, so the screen still offers the recall
        // and the refusal can only come from the check made when the recall is sent.
        JSONObject refund = ServerState.find(server.state().refunds, "rid", "30002");
        refund.put("opstatus", "4");
        detail.findViewById(R.id.oneBottomBut).performClick();
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString()
                        .equals("审批人已处理该报销单，无法撤回");
            }
        });
        shownDialog().findViewById(R.id.prompt_left_btn).performClick();
        assertTrue(detail.isFinishing());
        // When closed from the refusal prompt, the detail finishes with result code 400.
        assertEquals(400, shadowOf(detail).getResultCode());
        // The status is still "10", so a refused recall leaves the record as it was.
        assertEquals("10", refund.getString("status"));
    }

    /** Opens a row of zhangsan's submitted list: 30005 (approved) or 30002 (waiting for lisi). */
    static RefundSingleDetailActivity openSubmitted(String name) throws Exception {
        RefundActivity refunds = RefundActivityTest.openRefunds();
        ListView list = RefundActivityTest.rows(refunds, true);
        int i = RefundActivityTest.row(listRows(list), name);
        // performItemClick counts header views in its position, while i indexes the rows that
        // listRows returned; with one header, row 0 is clicked at position 1.
        list.performItemClick(null, list.getHeaderViewsCount() + i, i);
        Intent intent = nextStarted(refunds);
        // detailfrom "refund_sub" is the marker the list puts in the bundle for a detail opened
        // from this list.
        assertEquals("refund_sub", intent.getBundleExtra("bundle_data").getString("detailfrom"));
        final RefundSingleDetailActivity detail = (RefundSingleDetailActivity) open(intent);
        // The form's name field fills in after loading, so waiting for it lets callers assert on
        // the form's fields as soon as this method returns.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.refundName)).length() > 0;
            }
        });
        return detail;
    }
}
