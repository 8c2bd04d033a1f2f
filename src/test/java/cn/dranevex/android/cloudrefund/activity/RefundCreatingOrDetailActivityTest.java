/*
 * Exercises the reimbursement form RefundCreatingOrDetailActivity as its submitter, either a new
 * form opened from the module grid or draft 30001 opened from RefundActivity's drafts list.
 * Expenses, trips and colleagues reach the form through screens it starts; returned waits for each
 * such screen to finish and passes its result code and intent back with receiveResult. Expense
 * records are seeded by cloning the fake server's first cost, and after save, submit or forward
 * the tests read the server's refund and cost records to check what the form sent. The fields mine
 * and refunds keep the screens that opened a form, so a test can reopen the list or the draft
 * after the form has finished.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.bean.CostProject;
import cn.dranevex.android.cloudrefund.common.Constants;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;
import com.dranevex.uilibs.reflesh.PullToRefreshBase;
import com.dranevex.uilibs.swipe.SwipeMenuLayout;

import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** zhangsan's reimbursement form, new or a draft, saved, submitted or forwarded. */
public class RefundCreatingOrDetailActivityTest extends AppTest {

    /**
     * Set by openForm; the submit test reopens the refund list from it once the form has finished.
     */
    private Activity mine;
    /**
     * Set only by the first openDraft of a test, so a second call reuses this drafts screen
     * instead of logging in again; the trip test opens the draft twice this way.
     */
    private RefundActivity refunds;

    /**
     * "新建报销单" opens an empty form with a default name; with a name, remark, cost centre, an
     * expense added new and one imported, "保存" stores the draft.
     */
    @Test
    public void savesANewForm() throws Exception {
        // Seeded before the form opens so the import list has it to offer; its amount 120 plus the
        // new expense's 66 gives the total of 186.
        JSONObject imported = expense(120);
        RefundCreatingOrDetailActivity form = openForm();
        // A new form gets a generated default name; only its prefix is checked.
        assertTrue(text(form, R.id.bill_name_et).startsWith("费用报销单-"));
        ((EditText) form.findViewById(R.id.bill_name_et)).setText("六月市场报销");
        ((EditText) form.findViewById(R.id.remarks_et)).setText("展会物料");
        form.findViewById(R.id.cost_center_tv).performClick();
        Dialog picker = shownDialog();
        ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class, null)).setValue(1);
        // The dialog's confirm button is found by its text, as it has no id used here.
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("华东销售中心", text(form, R.id.cost_center_tv));

        form.findViewById(R.id.addNewCost).performClick();
        Intent intent = nextStarted(form);
        ActivityController<? extends Activity> costForm = launch(intent);
        CostDetailActivity cost = (CostDetailActivity) costForm.get();
        CostDetailActivityTest.choose(costForm, R.id.costType, "餐费");
        cost.findViewById(R.id.supplier).performClick();
        // The supplier tap starts a project picker; instead of driving it, a CostProject result is
        // delivered straight to the cost screen under the GET_COST_PROJECT result code.
        shadowOf(cost).receiveResult(nextStarted(cost), Constants.ResultCode.GET_COST_PROJECT.ordinal(),
                new Intent().putExtra("cost_project_key", new CostProject("MKT-2024-01", "春季产品发布会", "P001")));
        ((EditText) cost.findViewById(R.id.money_et)).setText("66");
        cost.findViewById(R.id.cost_save_but).performClick();
        // The cost screen's result carries the new 66 expense back into the form.
        returned(form, intent, cost);
        importAll(form);
        assertEquals("RMB186.00", text(form, R.id.refundAmt));

        form.findViewById(R.id.btn_save).performClick();
        finished(form);
        JSONObject draft = server.state().refunds.getJSONObject(server.state().refunds.size() - 1);
        // The saved draft is the server's last refund; a saved form gets status 0, unlike a
        // submitted one.
        assertEquals("六月市场报销 展会物料 CC110 0", draft.getString("name") + " " + draft.getString("remark")
                + " " + draft.getString("costorgnum") + " " + draft.getString("status"));
        JSONObject added = server.state().costs.get(server.state().costs.size() - 1);
        // The new cost is tied to the draft's rid with amount 66.0 and cost type id 300, the type
        // picked as 餐费.
        assertEquals(draft.getString("rid") + " 66.0 2 300", added.getString("rid") + " " + added.getString("num")
                + " " + added.getString("hidden") + " " + added.getJSONObject("cost_type").getString("id"));
        // The imported expense is the server's own record, so the draft's rid set on it during
        // save shows here.
        assertEquals(draft.getString("rid"), imported.getString("rid"));
    }

    /** A draft opens with its expenses; one swiped off goes back to the expense list. */
    @Test
    public void editsADraft() throws Exception {
        // Both expenses are tied to draft 30001, so it opens with 50 + 30 = RMB80.00.
        JSONObject kept = expense(50);
        JSONObject dropped = expense(30);
        kept.put("rid", "30001");
        dropped.put("rid", "30001");
        RefundCreatingOrDetailActivity form = openDraft();
        assertEquals("3月市场活动报销", text(form, R.id.bill_name_et));
        assertEquals("市场部", text(form, R.id.cost_center_tv));
        assertEquals("RMB80.00", text(form, R.id.refundAmt));

        ExpandableListView costs = (ExpandableListView) form.findViewById(R.id.costExpandableListView);
        // Each child row of group 0 is built from the adapter; the one showing RMB30.00 is swiped
        // open and its first menu item clicked, which removes it and drops the total to RMB50.00.
        for (int i = 0; i < costs.getExpandableListAdapter().getChildrenCount(0); i++) {
            SwipeMenuLayout row = (SwipeMenuLayout) costs.getExpandableListAdapter().getChildView(0, i, false, null, costs);
            if (shownTexts(row).contains("RMB30.00")) {
                row.setOffset(row.getMenuWidth());
                ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
            }
        }
        assertEquals("RMB50.00", text(form, R.id.refundAmt));
        ((EditText) form.findViewById(R.id.remarks_et)).setText("补充");
        form.findViewById(R.id.btn_save).performClick();
        finished(form);
        assertEquals("补充", ServerState.find(server.state().refunds, "rid", "30001").getString("remark"));
        assertEquals("30001", kept.getString("rid"));
        // After saving, the removed expense has no rid, so it is back among the unattached ones,
        // while the kept one still points at 30001.
        assertNull(dropped.getString("rid"));
    }

    /** A form without a name or without expenses is neither saved nor submitted. */
    @Test
    public void refusesAnIncompleteForm() throws Exception {
        // The refund count before the taps, compared at the end to show nothing was stored.
        int count = server.state().refunds.size();
        RefundCreatingOrDetailActivity form = openForm();
        // With no expenses both save and submit stop at the expense check, even though the default
        // name is filled.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请添加费用项", shownToast());
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请添加费用项", shownToast());
        expense(10);
        importAll(form);
        ((EditText) form.findViewById(R.id.bill_name_et)).setText(" ");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写报销单名称", shownToast());
        assertEquals(count, server.state().refunds.size());
        // A refused submit leaves the button enabled for another try.
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
    }

    /**
     * A form with two expenses is submitted to the approver chosen in the dialog: it is in the
     * submitted list and waits in lisi's inbox.
     */
    @Test
    public void submitsToTheApproverChosen() throws Exception {
        expense(120);
        expense(80.5);
        RefundCreatingOrDetailActivity form = openForm();
        importAll(form);
        ((EditText) form.findViewById(R.id.bill_name_et)).setText("六月差旅报销");
        form.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = shownDialog();
        // The submit dialog names the user's next approver, 10002, whom the server then waits on.
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("李四(lisi@dranevex.test)"));
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        finished(form);

        JSONObject refund = server.state().refunds.getJSONObject(server.state().refunds.size() - 1);
        // Status 10 with nextApproverId 10002, and the total 120 + 80.5 = RMB200.50 stays on the
        // finished form.
        assertEquals("六月差旅报销 10 10002 RMB200.50", refund.getString("name") + " " + refund.getString("status")
                + " " + refund.getString("nextApproverId") + " " + text(form, R.id.refundAmt));
        // The refund list reopened from mine shows the new refund first in the submitted tab.
        Activity list = openModule(mine, R.id.listview, "ft.refund.refund_list");
        assertEquals(0, RefundActivityTest.row(listRows(RefundActivityTest.rows(list, true)), "六月差旅报销"));
    }

    /** With no approver above the user, the dialog says the form goes to finance, and it does. */
    @Test
    public void submitsToFinanceWithoutAnApprover() throws Exception {
        expense(45);
        RefundCreatingOrDetailActivity form = openForm();
        // The user's next_approver is removed on the server after the form opened but before
        // submitting; the dialog then mentions 财务 and the stored status is 20.
        server.state().userById("10001").remove("next_approver");
        importAll(form);
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(shownTexts(shownDialog().getWindow().getDecorView()).toString().contains("财务"));
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        finished(form);
        assertEquals("20", server.state().refunds.getJSONObject(server.state().refunds.size() - 1).getString("status"));
    }

    /** "转发" submits the form to a colleague found by name. */
    @Test
    public void forwardsToASearchedColleague() throws Exception {
        expense(99);
        RefundCreatingOrDetailActivity form = openForm();
        importAll(form);
        ApprovalSearchActivity search = forward(form, "王五");
        assertTrue(shownTexts(shownDialog().getWindow().getDecorView()).contains("王五(wangwu@dranevex.test)"));
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        finished(search);
        assertEquals("操作成功", shownToast());
        // The search screen finishes with result code 400 after a successful forward.
        assertEquals(400, shadowOf(search).getResultCode());
        JSONObject refund = server.state().refunds.getJSONObject(server.state().refunds.size() - 1);
        // The forwarded refund waits on 10003 with status 10, as if submitted to that colleague.
        assertEquals("10 10003", refund.getString("status") + " " + refund.getString("nextApproverId"));
    }

    /**
     * A forward the server refuses for an expense of amount 0 sends the user back to the draft,
     * which the search screen reopens with "detailfrom".
     */
    @Test
    public void aRefusedForwardReopensTheDraft() throws Exception {
        // An expense of amount 0 is what makes the server refuse the forward.
        expense(0);
        RefundCreatingOrDetailActivity form = openDraft();
        importAll(form);
        ApprovalSearchActivity search = forward(form, "王五");
        shownDialog().findViewById(R.id.prompt_right_btn).performClick();
        // The refusal shows asynchronously in place of the confirm dialog, so its text is polled
        // for.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((TextView) shownDialog().findViewById(R.id.prompt_text)).getText().toString()
                        .equals("报销单中有金额为0的费用，请修改后再提交");
            }
        });
        // The prompt's left button starts the draft form again, marked as coming from an
        // unsubmitted refund.
        shownDialog().findViewById(R.id.prompt_left_btn).performClick();
        Intent intent = nextStarted(search);
        assertEquals("refund_unsub", intent.getBundleExtra("bundle_data").getString("detailfrom"));
        assertEquals("3月市场活动报销", text(loaded((RefundCreatingOrDetailActivity) open(intent)), R.id.bill_name_et));
        // The refused forward leaves draft 30001 at status 0.
        assertEquals("0", ServerState.find(server.state().refunds, "rid", "30001").getString("status"));
    }

    /** A trip chosen in the trip list is linked to the draft; tapped again there, it is unlinked. */
    @Test
    public void linksAndUnlinksATrip() throws Exception {
        // The draft needs an expense to be saved at all.
        expense(20).put("rid", "30001");
        RefundCreatingOrDetailActivity form = openDraft();
        chooseTrip(form, "上海客户拜访");
        assertEquals("已关联", text(form, R.id.refundTripApply));
        form.findViewById(R.id.btn_save).performClick();
        finished(form);
        JSONObject refund = ServerState.find(server.state().refunds, "rid", "30001");
        // Saving stores the chosen trip's id in tripapply_ids.
        assertEquals("31002", refund.getString("tripapply_ids"));

        // The second openDraft reuses the drafts screen; choosing the linked trip again toggles it
        // off, so the form shows 请选择 and the saved ids are empty.
        form = openDraft();
        chooseTrip(form, "上海客户拜访");
        assertEquals("请选择", text(form, R.id.refundTripApply));
        form.findViewById(R.id.btn_save).performClick();
        finished(form);
        assertEquals("", refund.getString("tripapply_ids"));
    }

    /**
     * "导入费用" with more expenses than two pages hold: each pull at the end of the list loads the
     * page after the last row shown, so every expense is listed once.
     */
    @Test
    public void importListsEveryExpenseOnceAcrossPages() throws Exception {
        // 61 expenses fill two pages of 30 and leave one on a third: 30, then 60, then 61 rows.
        for (int i = 1; i <= 61; i++) {
            expense(i);
        }
        RefundCreatingOrDetailActivity form = openForm();
        form.findViewById(R.id.importCost).performClick();
        Activity screen = open(nextStarted(form));
        final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) screen.findViewById(R.id.refundCostListViews);
        final ListView list = (ListView) pull.getRefreshableView();
        // For each page the loop waits until loading has stopped and that many rows show, then
        // setRefreshing starts the next load; starting before the previous load ends would skip
        // the wait it depends on.
        for (final int shown : new int[] {30, 60}) {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !pull.isRefreshing() && listRows(list).size() >= shown;
                }
            });
            pull.setRefreshing();
        }
        // The third load is only started, so a last wait lets it finish before rows are counted.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pull.isRefreshing();
            }
        });
        assertEquals(61, listRows(list).size());
        // The set counts distinct row texts, so a page loaded twice would make it smaller than 61.
        assertEquals(61, new HashSet<String>(listRows(list)).size());

        // "全选" tapped twice leaves nothing chosen.
        screen.findViewById(R.id.select_all).performClick();
        // 全选 picks all 61 loaded rows, not only the first page.
        assertTrue(text(screen, R.id.total_amt).startsWith("已选61笔"));
        screen.findViewById(R.id.select_all).performClick();
        assertTrue(text(screen, R.id.total_amt).startsWith("已选0笔"));
    }

    /** Logs in and taps "新建报销单" in "我的报销" (kept in mine). */
    private RefundCreatingOrDetailActivity openForm() throws Exception {
        mine = openModule(logInHome(), R.id.module_gridview, "ft.refund");
        // The form is returned only once loaded fills its cost centre.
        return loaded((RefundCreatingOrDetailActivity) openModule(mine, R.id.listview, "ft.refund.add_refund"));
    }

    /** Opens the draft 30001 from the drafts list (kept in refunds). */
    private RefundCreatingOrDetailActivity openDraft() throws Exception {
        if (refunds == null) {
            refunds = RefundActivityTest.openRefunds();
        }
        ListView drafts = RefundActivityTest.rows(refunds, false);
        int i = RefundActivityTest.row(listRows(drafts), "3月市场活动报销");
        // The position includes the headers while the id passed is the index among data rows.
        drafts.performItemClick(null, drafts.getHeaderViewsCount() + i, i);
        return loaded((RefundCreatingOrDetailActivity) open(nextStarted(refunds)));
    }

    /** The form once its cost centre (and a draft's name) show. */
    private static RefundCreatingOrDetailActivity loaded(final RefundCreatingOrDetailActivity form) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cost centre text is filled once the form's data has arrived, for a new form
                // and a draft alike, so it marks the form as ready.
                return form.findViewById(R.id.cost_center_tv) != null && text(form, R.id.cost_center_tv).length() > 0;
            }
        });
        return form;
    }

    /** "导入费用": selects every expense of the list and adds them to the form. */
    private static void importAll(Activity form) throws Exception {
        form.findViewById(R.id.importCost).performClick();
        Intent intent = nextStarted(form);
        final RefundCostListActivity list = (RefundCostListActivity) open(intent);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView rows = (ListView) ((PullToRefreshBase<?>) list.findViewById(R.id.refundCostListViews))
                        .getRefreshableView();
                // At least one data row beyond headers and footers must show before 全选 is tapped,
                // or it would select nothing.
                return rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        list.findViewById(R.id.select_all).performClick();
        list.findViewById(R.id.add_to_refund).performClick();
        // The chosen expenses reach the form only through the list screen's result.
        returned(form, intent, list);
    }

    /** The trip row: taps the trip of this name in the trip list and confirms. */
    private static void chooseTrip(Activity form, String name) throws Exception {
        form.findViewById(R.id.refundTripApplyLayout).performClick();
        Intent intent = nextStarted(form);
        BusinessTripsListSelectedActivity trips = (BusinessTripsListSelectedActivity) open(intent);
        final ListView list = (ListView) ((PullToRefreshBase<?>) trips.findViewById(R.id.tripApprovalListView))
                .getRefreshableView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        int i = 0;
        // The trip must be in the list; otherwise the index runs past the rows and get throws.
        while (!listRows(list).get(i).contains(name)) {
            i++;
        }
        int position = list.getHeaderViewsCount() + i;
        // The clicked view is built from the adapter, as the list may not have laid it out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The confirm button is found by its tag in the window's view tree.
        trips.getWindow().getDecorView().findViewWithTag("right_action").performClick();
        returned(form, intent, trips);
    }

    /** "转发": searches a colleague by name in the search screen and taps the first found. */
    private static ApprovalSearchActivity forward(Activity form, String name) throws Exception {
        form.findViewById(R.id.btn_transpond).performClick();
        Intent intent = nextStarted(form);
        final ApprovalSearchActivity search = (ApprovalSearchActivity) open(intent);
        EditText key = (EditText) search.findViewById(R.id.et_approval_search);
        key.setText(name);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ExpandableListView found = (ExpandableListView) search.findViewById(R.id.list_approval_search);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The results arrive after the search request answers, so at least one group must
                // exist before a child is clicked.
                return found.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        // The first child of the first group is turned into a flat list position, which is what
        // performItemClick expects.
        found.performItemClick(null, found.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        return search;
    }

    /** Hands the result of a screen the form started back to it, as the system does. */
    private static void returned(Activity form, Intent intent, final Activity screen) throws Exception {
        // The child screen sets its result before finishing, so waiting for the finish makes sure
        // the code and intent read next are final.
        finished(screen);
        shadowOf(form).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void finished(final Activity screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view of a type (with this text, for a text) in a view tree. */
    private static View find(View root, Class<? extends View> type, String text) {
        // A text is compared only after a cast to TextView, so a text may be given only with a
        // TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        // Children are searched in order, depth first, so the first match in that order wins and
        // null means none.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An expense of zhangsan in no reimbursement (a copy of his first seeded one). */
    private JSONObject expense(double num) {
        // The clone keeps the first seeded cost's other fields, gets a fresh cid and loses its rid
        // so it belongs to no reimbursement; the object added to the server is the one returned,
        // so later changes on either side show in it.
        JSONObject cost = (JSONObject) server.state().costs.get(0).clone();
        cost.put("cid", server.state().newId());
        cost.remove("rid");
        cost.put("num", num);
        server.state().costs.add(cost);
        return cost;
    }
}
