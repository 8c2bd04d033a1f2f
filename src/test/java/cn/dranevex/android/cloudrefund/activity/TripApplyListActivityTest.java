/*
 * Exercises the applicant's own trip list. openList goes home → travel module → list; the default
 * tab shows drafts, and tripApplyRightRadio switches to submitted applications. swipe finds a
 * row's SwipeMenuLayout, drags it left with synthetic touch events and taps a menu item. Each test
 * then confirms the prompt dialog and checks either the trip head in server.state(), through
 * trip(id), or the Intent the action started. waitGone and waitUntil poll because the list and the
 * server state change only after asynchronous calls.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;

import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.swipe.SwipeMenuLayout;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

/** My trip applications, drafts and submitted, and what their rows' menus do. */
public class TripApplyListActivityTest extends AppTest {

    private Activity openList() throws Exception {
        Activity travel = openModule(logInHome(), R.id.module_gridview, "ft.travel");
        return openModule(travel, R.id.listview, "ft.travel.list");
    }

    /** Swipes open the menu of the row that shows the text and taps one of its items. */
    private static void swipe(final Activity list, final String row, final String item) throws Exception {
        // One-slot array so the anonymous Callable can hand the matched layout back to this
        // method.
        final View[] found = new View[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = viewWithText(list.getWindow().getDecorView(), row);
                // Walks up the parents of the text view until it reaches a SwipeMenuLayout; at the
                // root the parent is not a View, so view becomes null and the poll tries again.
                while (view != null && !(view instanceof SwipeMenuLayout)) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                found[0] = view;
                // The poll also requires the item's text inside that layout, so the menu item
                // exists before the swipe starts.
                return view != null && viewWithText(view, item) != null;
            }
        });
        View view = found[0];
        // Events go to the row's parent rather than the row itself, so the parent receives the
        // gesture the same way a real swipe across the list would reach it.
        View rows = (View) view.getParent();
        // Vertical centre of the row in the parent's coordinates, kept fixed so the drag is purely
        // horizontal.
        float y = view.getTop() + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Eleven events, 20 ms apart: DOWN at step 0, MOVE for steps 1–9, UP at step 10. The x
        // coordinate starts 5 px inside the right edge and moves left by width/15 per step. For a
        // 1080 px list it runs from 1075 to 355 over 200 ms.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + step * 20, action, rows.getWidth() - 5 - step * rows.getWidth() / 15f, y, 0);
            rows.dispatchTouchEvent(event);
            // Returns the obtained event to MotionEvent's pool; each step obtains a new one.
            event.recycle();
        }
        // Advances the main looper by a second so the menu's opening can settle before its item is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        viewWithText(view, item).performClick();
    }

    /**
     * Same lookup as TripApplyApprovalTest.findTrip, returning null when the id is gone; a deleted
     * draft is checked this way.
     */
    private JSONObject trip(String id) {
        for (int i = 0; i < server.state().trips.size(); i++) {
            JSONObject head = server.state().trips.getJSONObject(i).getJSONObject("trip_apply");
            if (head.getString("id").equals(id)) {
                return head;
            }
        }
        return null;
    }

    /**
     * Polls until no view in the window shows the text, which is how the tests know the list has
     * reloaded after a delete, submit or recall.
     */
    private static void waitGone(final Activity screen, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewWithText(screen.getWindow().getDecorView(), text) == null;
            }
        });
    }

    /** The drafts, then the submitted applications. */
    @Test
    public void listsDraftsAndSubmittedApplications() throws Exception {
        Activity list = openList();
        // The default tab lists drafts, so draft titles show up before any tab is switched.
        shownView(list, "广州展会");
        shownView(list, "成都培训");
        list.findViewById(R.id.tripApplyRightRadio).performClick();
        shownView(list, "北京客户拜访");
        shownView(list, "上海客户拜访");
        // The date TextView is looked up in the title's parent, so it belongs to the same row as
        // "上海客户拜访".
        assertEquals("2024-04-15至2024-04-17", ((TextView) ((View) shownView(list, "上海客户拜访").getParent())
                .findViewById(R.id.trip_apply_date)).getText().toString());
        // Switching tabs replaces the rows: the draft from the first tab is no longer shown.
        assertNull(viewWithText(list.getWindow().getDecorView(), "广州展会"));
    }

    /** A draft deleted, one submitted to the approver, one forwarded to another. */
    @Test
    public void draftsAreDeletedSubmittedOrForwarded() throws Exception {
        Activity list = openList();
        // Deleting asks for confirmation; after the row disappears, trip 31005 is gone from the
        // server state.
        swipe(list, "武汉调研", "删除");
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitGone(list, "武汉调研");
        assertNull(trip("31005"));

        swipe(list, "广州展会", "提交");
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitGone(list, "广州展会");
        // Submitting a draft gives it status 10 and sends it to approver 10002 without asking for
        // an approver.
        assertEquals(10, trip("31003").getIntValue("status"));
        assertEquals("10002", trip("31003").getString("nextApproverId"));

        swipe(list, "成都培训", "转发");
        Intent started = nextStarted(list);
        // Forwarding a draft starts the approver search screen with the trip's id under
        // key_trip_apply_id in the bundle_data extra.
        assertEquals("31004", started.getBundleExtra("bundle_data").getString("key_trip_apply_id"));
        Activity search = open(started);
        EditText key = (EditText) search.findViewById(R.id.et_approval_search);
        key.setText("王五");
        // The search runs on the IME search action, not on every keystroke, so setText alone would
        // list nothing.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapRow(search, "王五(wangwu@dranevex.test)");
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        // The forward is saved asynchronously after the confirmation, so the test polls the server
        // until nextApproverId changes.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "10003".equals(trip("31004").getString("nextApproverId"));
            }
        });
        assertEquals(10, trip("31004").getIntValue("status"));
    }

    /** A submitted one recalled to the drafts, an approved one cancelled or reimbursed. */
    @Test
    public void submittedApplicationsAreRecalledCancelledOrReimbursed() throws Exception {
        Activity list = openList();
        list.findViewById(R.id.tripApplyRightRadio).performClick();
        // Recall needs no confirmation dialog here; the row leaves the submitted tab and the
        // trip's status returns to 0.
        swipe(list, "北京客户拜访", "撤回");
        waitGone(list, "北京客户拜访");
        assertEquals(0, trip("31001").getIntValue("status"));

        swipe(list, "南京客户回访", "取消");
        // Cancelling asks first and sets canceled on the trip rather than removing it.
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trip("31006").getBooleanValue("canceled");
            }
        });

        // Reimbursing starts RefundCreatingOrDetailActivity and passes the trip id as
        // BUSINESS_TRIP_ID in bundle_data.
        swipe(list, "上海客户拜访", "报销");
        Intent refund = nextStarted(list);
        assertEquals(RefundCreatingOrDetailActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("31002", refund.getBundleExtra("bundle_data").getString("BUSINESS_TRIP_ID"));
    }

    /** One the approver has opened meanwhile is not recalled; the reloaded list offers to cancel it. */
    @Test
    public void openedApplicationIsNotRecalled() throws Exception {
        Activity list = openList();
        list.findViewById(R.id.tripApplyRightRadio).performClick();
        shownView(list, "北京客户拜访");
        // Sets opstatus straight on the server record after the list has loaded, so the screen
        // still offers recall when the request is made.
        trip("31001").put("opstatus", 1);
        swipe(list, "北京客户拜访", "撤回");
        View prompt = shownDialog().getWindow().getDecorView();
        assertEquals("审批人已处理，无法撤回", ((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString());
        // The left button closes the prompt; the trip keeps status 10, and the row's menu now
        // offers to cancel it instead.
        prompt.findViewById(R.id.prompt_left_btn).performClick();
        assertEquals(10, trip("31001").getIntValue("status"));
        swipe(list, "北京客户拜访", "取消");
        assertEquals("确定取消该出差申请吗？", ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString());
    }
}
