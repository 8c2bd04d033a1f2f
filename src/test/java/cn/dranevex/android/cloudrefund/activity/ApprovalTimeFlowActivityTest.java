/*
 * Drives a submitted reimbursement's detail screen to its approval timeline and checks the four
 * timeline rows. It then uses the rejected row to open its evidence pictures and its list of wrong
 * expenses. Each screen is started by a click and opened from the intent that click started, so
 * the screens can only be reached in this order.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** A reimbursement's approval timeline, its evidence pictures and the expenses found wrong. */
public class ApprovalTimeFlowActivityTest extends AppTest {

    @Test
    public void showsTheTimelineWithPicturesAndReasons() throws Exception {
        RefundSingleDetailActivity detail = RefundSingleDetailActivityTest.openSubmitted("5月北京培训报销");
        // The title bar's right action is found by its tag. It starts the timeline screen, whose
        // intent is opened on the next line.
        detail.getWindow().getDecorView().findViewWithTag("right_action").performClick();
        final ApprovalTimeFlowActivity flow = (ApprovalTimeFlowActivity) open(nextStarted(detail));
        final ListView nodes = (ListView) flow.findViewById(R.id.approval_time_flow);
        // The timeline rows arrive asynchronously, so the test waits until all four are in the
        // adapter before reading them.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nodes.getAdapter().getCount() == 4;
            }
        });
        List<String> rows = listRows(nodes);
        assertTrue(rows.get(0), rows.get(0).startsWith("2024-05-10 09:00 张三 提交 等待李四审批"));
        assertTrue(rows.get(1), rows.get(1).contains("李四 驳回 退回张三"));
        assertTrue(shownTexts(flow.getWindow().getDecorView()).contains("5月北京培训报销"));

        // The adapter builds a fresh row view for position 1, the rejection, and its question mark
        // and buttons are tapped below. Row 3 hides its pictures button.
        View rejected = nodes.getAdapter().getView(1, null, nodes);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.approval_time_line_question).getVisibility());
        assertEquals(View.GONE, nodes.getAdapter().getView(3, null, nodes).findViewById(R.id.pictures).getVisibility());

        rejected.findViewById(R.id.pictures).performClick();
        NewPicturesActivity pictures = (NewPicturesActivity) open(nextStarted(flow));
        assertTrue(shownTexts(pictures.getWindow().getDecorView()).contains("5月北京培训报销"));
        assertEquals(1, ((RecyclerView) pictures.findViewById(R.id.list)).getAdapter().getItemCount());

        rejected.findViewById(R.id.somethin_wrong).performClick();
        SomethinWrongActivity wrong = (SomethinWrongActivity) open(nextStarted(flow));
        RecyclerView reasons = (RecyclerView) wrong.findViewById(R.id.list);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // by hand before its texts are read.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 1000);
        assertEquals("[住宿费, 900.00, 2024-05-08, 超出每晚600元的住宿标准]", shownTexts(reasons).toString());
    }
}
