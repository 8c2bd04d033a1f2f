/*
 * Tests of the expense list screen, each run against the test server's in-memory state. Each test
 * seeds expenses with addExpense, opens the screen through refundHub or openCostList, and calls
 * rows to wait for the list before touching it. The tests treat the adapter as holding two entries
 * besides the expenses. Counts therefore subtract two, and the first expense sits at position 1.
 * The tests cover paging, opening an expense, swipe deletion, offline recovery, and the
 * multi-select flow that adds expenses to a draft reimbursement.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostBean;
import cn.dranevex.android.cloudrefund.view.widget.CostItemView;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.reflesh.PullToRefreshBase;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CostListActivityTest extends AppTest {

    /** "我的报销" then "费用列表" lists the expenses 30 at a time, newest first; a pull at the end loads the rest. */
    @Test
    public void listsTheExpensesAPageAtATime() throws Exception {
        // Thirty-one expenses is one more than the page size, so the second page holds exactly one
        // expense. Expense i gets num i, and the last one added is the newest.
        for (int i = 1; i <= 31; i++) {
            addExpense(server.state(), i);
        }
        CostListActivity screen = openCostList();
        final ListView list = rows(screen, R.id.costshowListViews);
        // Only the first page has loaded: 31 seeded expenses give 30 rows plus the two extra
        // entries.
        assertEquals(30, list.getAdapter().getCount() - 2);
        // Position 1 is the first expense row, so with newest first it is the last one added, num
        // 31.
        assertEquals(31.0, ((CostBean) list.getAdapter().getItem(1)).getNum(), 0);
        ((PullToRefreshBase<?>) screen.findViewById(R.id.costshowListViews)).setRefreshing();
        // The refresh loads the rest, and the condition holds once the 31st expense has arrived.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - 2 == 31;
            }
        });
        // Position 31 is the last expense row, the oldest, num 1, which came with the second page.
        assertEquals(1.0, ((CostBean) list.getAdapter().getItem(31)).getNum(), 0);
    }

    /** Tapping an expense opens it in the form. */
    @Test
    public void opensAnExpense() throws Exception {
        // The amount has two decimals so that the form's money field can be checked as the exact
        // string "RMB123.45".
        JSONObject cost = addExpense(server.state(), 123.45);
        CostListActivity screen = openCostList();
        ListView list = rows(screen, R.id.costshowListViews);
        // Child and position 1 are the first expense row, after the leading entry.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = nextStarted(screen);
        Activity detail = open(next);
        // The tag opens the form in its modify-from-list mode, and the costbean carries the tapped
        // expense, matched by cid.
        assertEquals("costListModifyCost", next.getBundleExtra("bundle_data").getString("costdetailtag"));
        assertEquals(cost.getString("cid"), ((CostBean) next.getBundleExtra("bundle_data").getSerializable("costbean")).getCid());
        // "机票" comes from the seeded expense that addExpense clones; only the fields addExpense
        // replaces differ from it.
        assertEquals("机票", ((CostItemView) detail.findViewById(R.id.costType)).getText());
        assertEquals("RMB123.45", ((TextView) detail.findViewById(R.id.money_et)).getText().toString());
    }

    /** Swiping a row open and tapping "删除", then confirming, deletes the expense; with none left the list is empty. */
    @Test
    public void deletesAnExpenseBySwiping() throws Exception {
        final JSONObject cost = addExpense(server.state(), 50);
        final CostListActivity screen = openCostList();
        ListView list = rows(screen, R.id.costshowListViews);
        View row = list.getChildAt(1);
        swipeLeft(list, row);
        viewWithText(row, "删除").performClick();
        // The prompt's right button confirms the deletion.
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        // With its only expense gone, the screen shows addNewLayout in place of rows, and the wait
        // holds until then.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.addNewLayout).getVisibility() == View.VISIBLE;
            }
        });
        // The deletion reached the server state: no cost with that cid is left.
        assertNull(ServerState.find(server.state().costs, "cid", cost.getString("cid")));
    }

    /** Offline the list shows the network error; a tap on it, back online, loads the list. */
    @Test
    public void showsTheNetworkErrorAndReloads() throws Exception {
        addExpense(server.state(), 80);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after going offline.
        NetworkInfo network = cm.getActiveNetworkInfo();
        Activity hub = refundHub();
        // The network is dropped after the hub opens but before the list opens, so only the list's
        // first load finds no connection. This is why the test calls openModule directly instead
        // of openCostList.
        shadowOf(cm).setActiveNetworkInfo(null);
        CostListActivity screen = (CostListActivity) openModule(hub, R.id.listview, "ft.refund.cost_list");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.netErrorLayout).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, a tap on the error page retries the load.
        screen.findViewById(R.id.netErrorLayout).performClick();
        // The one seeded expense is listed once the retry has loaded.
        assertEquals(1, rows(screen, R.id.costshowListViews).getAdapter().getCount() - 2);
        assertEquals(View.GONE, screen.findViewById(R.id.netErrorLayout).getVisibility());
    }

    /**
     * "添加到报销单" turns the list into a choice; the chosen expenses go into the draft
     * reimbursement picked next, whose form opens. Nothing chosen, or no reimbursement picked,
     * is refused.
     */
    @Test
    public void addsChosenExpensesToADraftReimbursement() throws Exception {
        // Three expenses listed newest first put 300 at position 1, 200 (second) at 2 and 100
        // (first) at 3.
        JSONObject first = addExpense(server.state(), 100);
        JSONObject second = addExpense(server.state(), 200);
        addExpense(server.state(), 300);
        CostListActivity screen = openCostList();
        rows(screen, R.id.costshowListViews);
        // The bottom button switches the screen to the choice list, costEditListViews, which rows
        // waits for.
        screen.findViewById(R.id.addToRefundBottomBtn).performClick();
        ListView list = rows(screen, R.id.costEditListViews);
        // Pressing the button before anything is chosen only shows the toast.
        screen.findViewById(R.id.add_to_refund).performClick();
        assertEquals("请选择费用", shownToast());
        // Children 2 and 3 are the 200 and 100 expenses. Tapping their front views chooses them,
        // so the footer reads 2 chosen and 200 + 100 = 300.00.
        list.getChildAt(2).findViewById(R.id.front).performClick();
        list.getChildAt(3).findViewById(R.id.front).performClick();
        assertEquals("已选2笔，合计RMB300.00", ((TextView) screen.findViewById(R.id.total_amt)).getText().toString());
        screen.findViewById(R.id.add_to_refund).performClick();

        // The screen started next lists the draft reimbursements; the first row's first text is
        // the seeded draft's name.
        Activity refunds = open(nextStarted(screen));
        ListView drafts = rows(refunds, R.id.refundListView);
        assertEquals(Arrays.asList("3月市场活动报销"), shownTexts(drafts.getChildAt(1)).subList(0, 1));
        // Pressing the add button before a draft is picked is refused with the toast.
        refunds.findViewById(R.id.addCostToRefundBut).performClick();
        assertEquals("请选择报销单", shownToast());
        drafts.getChildAt(1).performClick();
        refunds.findViewById(R.id.addCostToRefundBut).performClick();
        Intent form = nextStarted(refunds);
        assertEquals(RefundCreatingOrDetailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("refund_unsub", form.getBundleExtra("bundle_data").getString("refundTag"));
        // addExpense returns the very objects held in state.costs, so the rid the server wrote
        // when adding them shows on these objects.
        assertEquals("30001", first.getString("rid"));
        assertEquals("30001", second.getString("rid"));
    }

    /** A finger drawn from the right edge of a row to the left. */
    static void swipeLeft(View list, View row) {
        // t is the down time shared by every event of the gesture.
        long t = SystemClock.uptimeMillis();
        // y is the row's vertical middle, in the list's coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger starts 10 pixels inside the list's right edge.
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 pixels each, 10 ms apart, carry the finger 400 pixels left. The up event
        // at 120 ms ends at the same place.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        // Idling the main looper for a second lets the row's open animation and any posted work
        // finish before the buttons are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An expense of zhangsan in no reimbursement (his first seeded one, of a project), newest of all. */
    static JSONObject addExpense(ServerState state, double num) {
        JSONObject cost = (JSONObject) state.costs.get(0).clone();
        // The fresh id keeps the new cost from matching the seeded one it was cloned from.
        cost.put("cid", state.newId());
        // Without rid, the cost belongs to no reimbursement.
        cost.remove("rid");
        cost.put("num", num);
        // The amount string mirrors num, so the amount fields of the list and the form agree.
        cost.put("apply_money_original", String.valueOf(num));
        cost.put("project", state.projects.get(0));
        state.costs.add(cost);
        return cost;
    }

    /** The list of a cost list screen once its rows have arrived. */
    static ListView rows(final Activity screen, final int id) throws Exception {
        // The view is null until the screen has inflated it. More than two children means at least
        // one row besides the two extra entries.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PullToRefreshBase<?> view = screen.findViewById(id);
                return view != null && view.getRefreshableView().getChildCount() > 2;
            }
        });
        // The pull-to-refresh wrapper's inner ListView is what holds the rows and the adapter.
        return ((PullToRefreshBase<?>) screen.findViewById(id)).getRefreshableView();
    }

    /** Logs in as zhangsan and opens "我的报销", then "费用列表". */
    static CostListActivity openCostList() throws Exception {
        return (CostListActivity) openModule(refundHub(), R.id.listview, "ft.refund.cost_list");
    }

    /** Logs in as zhangsan (leaving the pattern setup of a first log-in aside) and opens "我的报销". */
    static Activity refundHub() throws Exception {
        return openModule(logInHome("zhangsan", "abc123"), R.id.module_gridview, "ft.refund");
    }
}
