/*
 * Helpers that TripApplyApprovalTest also uses, plus one test of an approver's trip inbox.
 * openTripInbox logs in and walks home → 审批 → 出差审批. list finds the ListView inside the fragment of
 * a given tab. waitRows polls listRows until every expected row text is shown.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.TripApprovalListFragment;
import cn.dranevex.android.cloudrefund.fragment.TripUnApprovalListFragment;

import com.dranevex.uilibs.reflesh.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The trip inbox of an approver. */
public class TripApprovalListActivityTest extends AppTest {

    /** Logs in and opens home → 审批 → 出差审批. */
    static TripApprovalListActivity openTripInbox(String user, String password) throws Exception {
        return (TripApprovalListActivity) openModule(openModule(logInHome(user, password), R.id.module_gridview,
                "ft.approve"), R.id.listview, "ft.approve.travel_list");
    }

    /** The list of a tab's fragment. */
    static ListView list(TripApprovalListActivity inbox, Class<? extends Fragment> tab, int listId) {
        // Idles the main looper first so the tab fragments are attached and have views before they
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : inbox.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // PullToRefreshListView wraps the real ListView, and getRefreshableView returns
                // that inner list, which listRows reads.
                return ((PullToRefreshListView) fragment.getView().findViewById(listId)).getRefreshableView();
            }
        }
        // No fragment of that class is attached, for example when the tab has not been created.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Waits until the list shows these rows (among others). */
    static void waitRows(final ListView list, String... rows) throws Exception {
        // containsAll ignores order and extra rows, and an expected text listed twice is satisfied
        // by a single row.
        final List<String> expected = Arrays.asList(rows);
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return listRows(list).containsAll(expected);
                }
            });
        } finally {
            // If waitUntil ends with an exception, a failing assertion here replaces it with a
            // message listing the rows actually shown and the ones expected.
            assertTrue(listRows(list) + " shows " + expected, listRows(list).containsAll(expected));
        }
    }

    @Test
    public void inboxListsPendingAndDone() throws Exception {
        TripApprovalListActivity inbox = openTripInbox("lisi", "lisi2024");
        waitRows(list(inbox, TripUnApprovalListFragment.class, R.id.tripUnApprovalListView),
                "张三已处理 张三 杭州 北京 2024-05-20至2024-05-22");

        // The right radio switches to the done tab, whose fragment and list id differ from the
        // pending tab's.
        inbox.findViewById(R.id.tripApprovalRightRadio).performClick();
        waitRows(list(inbox, TripApprovalListFragment.class, R.id.tripApprovalListView),
                "审批通过 张三 杭州 上海 2024-04-15至2024-04-17");
    }
}
