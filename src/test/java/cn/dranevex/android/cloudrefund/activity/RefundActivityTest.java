package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.cloudrefund.server.ServerState;

import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.SwipeMenuLayout;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** zhangsan's reimbursements, drafts and submitted ones. */
public class RefundActivityTest extends AppTest {

    /** "我的报销" then "报销单" lists the drafts; the other tab lists the submitted ones. */
    @Test
    public void listsTheDraftsAndTheSubmittedOnes() throws Exception {
        RefundActivity screen = openRefunds();
        String drafts = listRows(rows(screen, false)).toString();
        assertTrue(drafts, drafts.contains("3月市场活动报销") && !drafts.contains("4月上海出差报销"));
        List<String> submitted = listRows(rows(screen, true));
        assertTrue(submitted.get(row(submitted, "4月上海出差报销")).contains("1,540.00"));
        assertTrue(row(submitted, "5月北京培训报销") < row(submitted, "4月上海出差报销"));
        assertEquals(-1, row(submitted, "3月市场活动报销"));
    }

    /** Swiping a draft open and confirming "删除" deletes it; the empty list shows. */
    @Test
    public void deletesADraft() throws Exception {
        final ListView drafts = rows(openRefunds(), false);
        tapMenu(drafts, row(listRows(drafts), "3月市场活动报销"), "删除");
        assertEquals("确定删除吗？", ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString());
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(listRows(drafts), "3月市场活动报销") == -1;
            }
        });
        assertNull(ServerState.find(server.state().refunds, "rid", "30001"));
    }

    /**
     * Swiping a submitted one that waits for approval and tapping "撤回" asks first, as its
     * expenses carry an invoice; confirmed, it is a draft again and leaves the submitted list.
     */
    @Test
    public void recallsASubmittedOne() throws Exception {
        final ListView submitted = rows(openRefunds(), true);
        tapMenu(submitted, row(listRows(submitted), "4月上海出差报销"), "撤回");
        assertEquals("确定撤回吗？已提交的票据需要重新提交",
                ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString());
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(listRows(submitted), "4月上海出差报销") == -1;
            }
        });
        assertEquals("0", ServerState.find(server.state().refunds, "rid", "30002").getString("status"));
    }

    /** Logs in as zhangsan and opens "我的报销" then "报销单". */
    static RefundActivity openRefunds() throws Exception {
        return (RefundActivity) openModule(openModule(logInHome(), R.id.module_gridview, "ft.refund"),
                R.id.listview, "ft.refund.refund_list");
    }

    /** The drafts or, after tapping its tab, the submitted list, once its rows have arrived. */
    static ListView rows(final Activity screen, boolean submitted) throws Exception {
        if (submitted) {
            screen.findViewById(R.id.refundRightRadio).performClick();
        }
        final int id = submitted ? R.id.subRefundList : R.id.refundList;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PullToRefreshBase<?> view = screen.findViewById(id);
                ListView list = view == null ? null : (ListView) view.getRefreshableView();
                return list != null && list.getAdapter() != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        return (ListView) ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /** The index of the first row showing this text, or -1. */
    static int row(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Swipes row i (below the headers) of a list open and taps its menu item with this title. */
    static void tapMenu(ListView list, int i, String title) {
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(list.getHeaderViewsCount() + i);
        row.setOffset(row.getMenuWidth());
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        for (int j = 0; j < menu.getChildCount(); j++) {
            if (title.equals(((TextView) menu.getChildAt(j)).getText().toString())) {
                menu.getChildAt(j).performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
