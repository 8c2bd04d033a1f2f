/*
 * Drives the approval side of reimbursements through Robolectric: a test logs in as an approver,
 * opens the inbox with the ApprovalActivityTest helpers, taps a row to start
 * RefundSingleDetailActivity, then presses its action buttons and the dialogs they raise. Results
 * are checked on screen (toasts, dialogs, visibilities) and in the fake server's refund records,
 * looked up by rid. Each step that depends on a request answering goes through waitUntil, so
 * loaded fields, dialogs and finishing screens are polled for rather than assumed. Several tests
 * chain users on record 30002: one approver acts, then the next logs in and acts on the same
 * record.
 */
package cn.dranevex.android.cloudrefund.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.AppTest;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.fragment.ApprovalAlreadyListFragment;
import cn.dranevex.android.cloudrefund.fragment.ApprovalUnListFragment;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.dranevex.android.cloudrefund.view.dialog.PromptEnhanceDialog;
import cn.dranevex.cloudrefund.server.ServerState;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A reimbursement under review in RefundSingleDetailActivity: approve, reject, forward. */
public class RefundApprovalTest extends AppTest {

    /** Taps the row of an inbox list that shows this and opens the reimbursement, waiting for it to load. */
    static RefundSingleDetailActivity openRow(ApprovalActivity inbox, ListView list, String row) throws Exception {
        // The row texts do not include list headers, so the header count is added to turn the text
        // index into an adapter position; with one header and the row third in the texts, the
        // position is 3.
        int position = list.getHeaderViewsCount() + ApprovalActivityTest.waitRows(list, row).indexOf(row);
        // The row view is built straight from the adapter and clicked, so it need not be laid out
        // on screen; its click is what starts the detail screen.
        list.getAdapter().getView(position, null, list).performClick();
        // The intent that click started is launched as the detail activity.
        final RefundSingleDetailActivity detail = (RefundSingleDetailActivity) open(nextStarted(inbox));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rid field stays empty until the detail request has answered, so a non-empty
                // rid marks the screen as loaded; callers read name, rid and button visibility
                // only after this.
                return ((TextView) detail.findViewById(R.id.refundRid)).length() > 0;
            }
        });
        return detail;
    }

    /** Logs in and opens 4月上海出差报销 (30002) from the pending tab, last handled by someone. */
    static RefundSingleDetailActivity openPending(String user, String password, String handledBy) throws Exception {
        ApprovalActivity inbox = ApprovalActivityTest.openInbox(user, password);
        ListView pending = ApprovalActivityTest.list(inbox, ApprovalUnListFragment.class, R.id.approvalListView);
        // The row text joins submitter, submit date and who handled it last, so handledBy picks
        // the stage: the first approver sees it handled by its submitter, the second sees it
        // handled by the first approver.
        return openRow(inbox, pending, "张三 2024-04-18 " + handledBy + "已处理");
    }

    /** Waits until a dialog of this kind is showing. */
    static <T extends Dialog> T dialog(final Class<T> kind) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest dialog counts, and it must also be showing, so an earlier dialog
                // of the same class does not end the wait.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return kind.isInstance(dialog) && dialog.isShowing();
            }
        });
        // The cast cannot fail here, as the wait just checked the class of this same latest
        // dialog.
        return kind.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Approve, reject and forward end by finishing the screen, so tests wait for isFinishing
     * before reading the server state those actions wrote.
     */
    static void waitFinished(final Activity screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /**
     * The test that puts nextApproverId on the result expects the server to see it, so this is the
     * server's own record, not a snapshot.
     */
    JSONObject refund(String rid) {
        return ServerState.find(server.state().refunds, "rid", rid);
    }

    @Test
    public void reviewShowsTheReimbursementWithItsActions() throws Exception {
        // The approver of 30002 logs in; the row is the one handled last by its submitter.
        ApprovalActivity inbox = ApprovalActivityTest.openInbox("lisi", "lisi2024");
        ListView pending = ApprovalActivityTest.list(inbox, ApprovalUnListFragment.class, R.id.approvalListView);
        RefundSingleDetailActivity detail = openRow(inbox, pending, "张三 2024-04-18 张三已处理");
        assertEquals("4月上海出差报销", ((TextView) detail.findViewById(R.id.refundName)).getText().toString());
        assertEquals("30002", ((TextView) detail.findViewById(R.id.refundRid)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.noCostCentLayout).getVisibility());
        // The bottom action bar shows for a pending refund and is gone for the approved one below,
        // so its visibility is what tells the two states apart.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.moreBottomButView).getVisibility());
        // Opened by its approver, its submitter can no longer recall it.
        assertEquals("4", refund("30002").getString("opstatus"));

        // One already approved shows no actions.
        inbox.findViewById(R.id.approvalRightRadio).performClick();
        // The done tab's fragment holds its list under refundListView, not the pending tab's
        // approvalListView.
        ListView done = ApprovalActivityTest.list(inbox, ApprovalAlreadyListFragment.class, R.id.refundListView);
        RefundSingleDetailActivity approved = openRow(inbox, done, "赵六 2024-03-20 审批通过");
        assertEquals("30003", ((TextView) approved.findViewById(R.id.refundRid)).getText().toString());
        assertEquals(View.GONE, approved.findViewById(R.id.moreBottomButView).getVisibility());
    }

    @Test
    public void approveSendsItToTheNextApproverThenToFinance() throws Exception {
        ApprovalActivity inbox = ApprovalActivityTest.openInbox("lisi", "lisi2024");
        ListView pending = ApprovalActivityTest.list(inbox, ApprovalUnListFragment.class, R.id.approvalListView);
        RefundSingleDetailActivity detail = openRow(inbox, pending, "张三 2024-04-18 张三已处理");
        // The left button approves; it raises a PromptEnhanceDialog that names the approver the
        // refund goes to next.
        detail.findViewById(R.id.leftButton).performClick();
        PromptEnhanceDialog dialog = dialog(PromptEnhanceDialog.class);
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("王五(wangwu@dranevex.test)"));
        dialog.editText.setText("同意");
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        waitFinished(detail);
        assertEquals("审批成功", shownToast());
        // After the first approval the server holds status 11 and waits on user 10003, the person
        // the dialog named.
        assertEquals("11", refund("30002").getString("status"));
        assertEquals("10003", refund("30002").getString("nextApproverId"));

        inbox.findViewById(R.id.approvalRightRadio).performClick();
        // Waiting for the row marked as approved in the done tab shows the inbox picked up the
        // change.
        ApprovalActivityTest.waitRows(ApprovalActivityTest.list(inbox, ApprovalAlreadyListFragment.class,
                R.id.refundListView), "张三 2024-04-18 审批通过");

        // The last approver sends it on to finance.
        detail = openPending("wangwu", "wangwu88", "李四");
        detail.findViewById(R.id.leftButton).performClick();
        dialog = dialog(PromptEnhanceDialog.class);
        // For the last approver the dialog says the refund goes to finance; confirming sets status
        // 20 and clears nextApproverId.
        assertEquals("批准后报销单将转交财务", dialog.tvPrompt.getText().toString());
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        waitFinished(detail);
        assertEquals("20", refund("30002").getString("status"));
        assertNull(refund("30002").getString("nextApproverId"));
    }

    @Test
    public void rejectNeedsAReason() throws Exception {
        RefundSingleDetailActivity detail = openPending("lisi", "lisi2024", "张三");
        // The middle button rejects; its PromptDialog holds the reason field.
        detail.findViewById(R.id.midButton).performClick();
        PromptDialog dialog = dialog(PromptDialog.class);
        // Confirming with an empty reason only toasts: the dialog stays open and status stays 10.
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        assertEquals("请填写拒绝理由", shownToast());
        assertTrue(dialog.isShowing());
        assertEquals("10", refund("30002").getString("status"));

        ((EditText) dialog.findViewById(R.id.rejectEdittext)).setText("缺少发票");
        // With a reason the reject goes through, giving status -2 and the reason stored on the
        // record.
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        waitFinished(detail);
        assertEquals("-2", refund("30002").getString("status"));
        assertEquals("缺少发票", refund("30002").getString("reason"));
    }

    /**
     * Taps an action of the forward menu of a screen (refund or trip application), searches a
     * person on the search screen it opens, picks them and confirms with a reason; the search
     * screen closes with this toast and hands its result back, which closes the screen too.
     */
    static void forwardTo(Activity screen, int forwardId, int action, String name, String email, String toast)
            throws Exception {
        screen.findViewById(forwardId).performClick();
        // The forward button shows a popup menu; the application's latest popup window is taken as
        // that menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(action).performClick();
        // The menu action starts ApprovalSearchActivity; its intent is kept so the result can be
        // handed back for it.
        Intent searching = nextStarted(screen);
        ApprovalSearchActivity search = (ApprovalSearchActivity) open(searching);
        EditText key = (EditText) search.findViewById(R.id.et_approval_search);
        key.setText(name);
        // The search runs on the editor's search action, the path of the keyboard's search key.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapRow(search, name + "(" + email + ")");
        PromptEnhanceDialog dialog = dialog(PromptEnhanceDialog.class);
        dialog.editText.setText("请帮忙审核");
        dialog.findViewById(R.id.prompt_right_btn).performClick();
        waitFinished(search);
        assertEquals(toast, shownToast());
        // The search screen's result code is delivered to the forwarding screen with
        // receiveResult, and that screen finishing on it is what the last assertion checks.
        shadowOf(screen).receiveResult(searching, shadowOf(search).getResultCode(), null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forwardWithoutApprovingThenAddACountersigner() throws Exception {
        // Forwarding without approving leaves status 10 and only moves nextApproverId to 10003.
        forwardTo(openPending("lisi", "lisi2024", "张三"), R.id.forwardlinear, R.id.pop_forward_without_approval,
                "王五", "wangwu@dranevex.test", "操作成功");
        assertEquals("10", refund("30002").getString("status"));
        assertEquals("10003", refund("30002").getString("nextApproverId"));

        // Its new approver asks lisi to countersign: it waits for lisi, to come back afterwards.
        forwardTo(openPending("wangwu", "wangwu88", "李四"), R.id.forwardlinear, R.id.pop_add_tag,
                "李四", "lisi@dranevex.test", "操作成功");
        // Adding a countersigner hands the refund to 10002, marks it signed and keeps 10003 in
        // signBy, the approver it returns to.
        assertEquals("10002", refund("30002").getString("nextApproverId"));
        assertTrue(refund("30002").getBooleanValue("signed"));
        assertEquals("10003", refund("30002").getString("signBy"));
    }

    @Test
    public void approvingOneNoLongerWaitingClosesTheScreen() throws Exception {
        RefundSingleDetailActivity detail = openPending("lisi", "lisi2024", "张三");
        // Meanwhile another approver took it over.
        refund("30002").put("nextApproverId", "10003");
        detail.findViewById(R.id.leftButton).performClick();
        PromptEnhanceDialog approve = dialog(PromptEnhanceDialog.class);
        approve.findViewById(R.id.prompt_right_btn).performClick();
        PromptDialog prompt = dialog(PromptDialog.class);
        assertEquals("该报销单已被处理或撤回，无法审批", ((TextView) prompt.findViewById(R.id.prompt_text)).getText().toString());
        // The refusal arrives as a PromptDialog and the screen stays open until the dialog's left
        // button is pressed, which finishes it.
        assertFalse(detail.isFinishing());
        prompt.findViewById(R.id.prompt_left_btn).performClick();
        assertTrue(detail.isFinishing());
    }
}
