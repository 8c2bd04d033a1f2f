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
import cn.dranevex.cloudrefund.server.RefundServer;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.SwipeMenuLayout;
import com.dranevex.uilibs.swipe.SwipeMenuListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * Pulling up at the end of the first 30 submitted ones adds the next page below them; the
     * rows already listed stay.
     */
    @Test
    public void pullingUpAddsTheNextPageOfSubmittedOnes() throws Exception {
        JSONObject seeded = ServerState.find(server.state().refunds, "rid", "30005");
        for (int i = 1; i <= 29; i++) {
            JSONObject refund = (JSONObject) seeded.clone();
            refund.put("rid", String.valueOf(39000 + i));
            refund.put("name", "补充报销" + i);
            server.state().refunds.add(refund);
        }
        RefundActivity screen = openRefunds();
        final ListView submitted = rows(screen, true);
        assertEquals(30, listRows(submitted).size());
        PullToRefreshBase<SwipeMenuListView> pull = screen.findViewById(R.id.subRefundList);
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>>getField(pull, "mOnRefreshListener2")
                .onPullUpToRefresh(pull);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(listRows(submitted), "4月上海出差报销") != -1;
            }
        });
        List<String> rows = listRows(submitted);
        assertEquals(31, rows.size());
        assertEquals(0, row(rows, "补充报销29"));
        assertEquals(30, row(rows, "4月上海出差报销"));
    }

    /**
     * An HTML page in place of the submitted list is no crash: the network error prompt shows,
     * then the tab's reload view.
     */
    @Test
    public void aPageThatIsNotJsonIsANetworkError() throws Exception {
        server.route("/mobile/reimbursement/getSubmitRefundList", RefundServer.Access.SESSION,
                new RefundServer.Handler() {
                    @Override
                    public Object handle(RefundServer.Call call) {
                        return new RefundServer.Raw("text/html;charset=UTF-8",
                                "<html><body>502 Bad Gateway</body></html>");
                    }
                });
        RefundActivity screen = openRefunds();
        screen.findViewById(R.id.refundRightRadio).performClick();
        assertEquals("网络异常，请检查网络设置",
                ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString());
        shownView(screen, "网络连接失败，点击屏幕重新加载");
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
