/*
 * Robolectric tests of an approver's reimbursement inbox, run against the replacement server.
 * openInbox logs in and walks home grid, approval hub, then inbox by module id; list finds a tab's
 * list through its fragment, and inboxRows reads each adapter row as "submitter date status".
 * waitRows runs the main looper until the expected rows appear, since replies come back on worker
 * threads. The tests cover the pending and done tabs, searching by submitter on both, and a search
 * that finds nothing.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.ApprovalAlreadyListFragment;
import cn.dranevex.android.cloudrefund.fragment.ApprovalUnListFragment;

import com.dranevex.uilibs.reflesh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The reimbursement inbox of an approver. */
public class ApprovalActivityTest extends AppTest {

    /** Logs in and opens home → 审批 → 报销审批. */
    static ApprovalActivity openInbox(String user, String password) throws Exception {
        // The two-argument logInHome asserts and sets aside the pattern setup that a first log-in
        // starts, so the home grid is usable here.
        Activity hub = openModule(logInHome(user, password), R.id.module_gridview, "ft.approve");
        return (ApprovalActivity) openModule(hub, R.id.listview, "ft.approve.refund_list");
    }

    /** The list of a tab's fragment. */
    static ListView list(ApprovalActivity inbox, Class<? extends Fragment> tab, int listId) {
        // Idling first lets a tab switch finish attaching its fragment before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : inbox.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // The id names the pull-to-refresh wrapper; the rows live in the ListView that
                // getRefreshableView returns.
                return ((PullToRefreshListView) fragment.getView().findViewById(listId)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The rows of an inbox list (below its pull header), each as "submitter date status". */
    static List<String> inboxRows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Header and footer positions, such as the pull header, are skipped by index. Each row is
        // built afresh with a null convert view, so this reads the adapter's data rather than what
        // is laid out on screen.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // An empty status still leaves the trailing space, which is why expected rows such as
            // "赵六 2024-04-10 " end in one.
            rows.add(((TextView) row.findViewById(R.id.approvalName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.approvalDate)).getText() + " "
                    + ((TextView) row.findViewById(R.id.approvalStatus)).getText());
        }
        return rows;
    }

    /** Waits until the list shows these rows (among others). */
    static List<String> waitRows(final ListView list, String... rows) throws Exception {
        final List<String> expected = Arrays.asList(rows);
        // If waitUntil times out, the assertion in finally throws in its place, so the failure
        // prints the rows actually shown beside the expected ones instead of a bare "timed out".
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return inboxRows(list).containsAll(expected);
                }
            });
        } finally {
            assertTrue(inboxRows(list) + " shows " + expected, inboxRows(list).containsAll(expected));
        }
        // The rows are read again so callers get the whole list, which may hold rows beyond the
        // expected ones.
        return inboxRows(list);
    }

    @Test
    public void inboxListsPendingAndDone() throws Exception {
        ApprovalActivity inbox = openInbox("lisi", "lisi2024");
        waitRows(list(inbox, ApprovalUnListFragment.class, R.id.approvalListView), "张三 2024-04-18 张三已处理");

        // The right radio switches to the done tab, whose list has the id refundListView rather
        // than approvalListView.
        inbox.findViewById(R.id.approvalRightRadio).performClick();
        waitRows(list(inbox, ApprovalAlreadyListFragment.class, R.id.refundListView),
                "赵六 2024-04-10 ", "赵六 2024-03-20 审批通过");
    }

    @Test
    public void searchFiltersByTheSubmittersName() throws Exception {
        ApprovalActivity inbox = openInbox("lisi", "lisi2024");
        inbox.findViewById(R.id.approvalRightRadio).performClick();
        EditText search = (EditText) inbox.findViewById(R.id.cost_city_select_search);
        search.setText("赵");
        // The search action fires the query the way the keyboard's search key would; setText alone
        // is not expected to search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = ((PullToRefreshListView) inbox.findViewById(R.id.refundListView)).getRefreshableView();
        // Every shown row is checked, not only the expected ones, so a row of another submitter
        // left in the list fails the test.
        for (String row : waitRows(results, "赵六 2024-04-10 ", "赵六 2024-03-20 审批通过")) {
            assertTrue(row, row.startsWith("赵六 "));
        }
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.refundListViewBgm).getVisibility());

        // Switching tabs clears the search; the pending tab is searched by name too.
        inbox.findViewById(R.id.approvalLeftRadio).performClick();
        // After the tab switch the results view is expected gone. The pending tab's search is then
        // read from the same refundListView, so results is reused.
        assertEquals(View.GONE, inbox.findViewById(R.id.refundListViewBgm).getVisibility());
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (String row : waitRows(results, "张三 2024-04-18 张三已处理")) {
            assertTrue(row, row.startsWith("张三 "));
        }
    }

    /**
     * A query that finds nothing shows the no-result view instead of the last results; a new
     * query after a pull-up starts again at page 1.
     */
    @Test
    public void aSearchThatFindsNothingSaysSo() throws Exception {
        ApprovalActivity inbox = openInbox("lisi", "lisi2024");
        EditText search = (EditText) inbox.findViewById(R.id.cost_city_select_search);
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final PullToRefreshListView pull = (PullToRefreshListView) inbox.findViewById(R.id.refundListView);
        List<String> found = waitRows(pull.getRefreshableView(), "张三 2024-04-18 张三已处理");
        // setRefreshing starts a pull refresh, and the wait ends once the list leaves the
        // refreshing state. The rows are then expected to match those of the search, not the whole
        // inbox.
        pull.setRefreshing();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pull.isRefreshing();
            }
        });
        assertEquals(found, inboxRows(pull.getRefreshableView()));

        search.setText("王五");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // shownView waits for the no-result text to appear; by then the results view is expected
        // hidden.
        shownView(inbox, "没有找到相关单据");
        assertEquals(View.GONE, inbox.findViewById(R.id.refundListViewBgm).getVisibility());

        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The repeated query's reply is awaited through the results view showing again, because
        // its rows equal the earlier ones and so cannot mark the reply's arrival.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inbox.findViewById(R.id.refundListViewBgm).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(found, inboxRows(pull.getRefreshableView()));
        // The no-result view is expected gone again once results are back.
        assertEquals(View.GONE, inbox.findViewById(R.id.cost_city_search_no_result).getVisibility());
    }
}
