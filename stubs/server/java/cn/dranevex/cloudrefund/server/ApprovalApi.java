/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Approvals: the reimbursement inbox /mobile/approver/waitApproveList,
 * approvedList, their ...ForName searches, getWaitApproveRefund, getApprovedRefund, approveThrough,
 * rejectRefund, approveTransform, countersign; the trip inbox /mobile/tripapprove/waitApproveList,
 * approvedList, waitApproveDetail, approvedDetail, approveThrough, reject, approveTransform,
 * approveSign; the people the app offers: /mobile/user/getUserNextApprovers, searchUser,
 * searchTripApprover, searchTravelers.
 *
 * Both kinds of item follow one flow (Item): submitted (10) it waits in the inbox of the user its
 * nextApproverId names; approving moves it to the approver chosen (a reimbursement then shows 11)
 * or, from the last approver (one with no next approver, or the final-approver role), to 20
 * (finance for a reimbursement, approved for a trip); rejecting sends it back (-2); forwarding
 * passes it on, approved first or not; a countersigner (signed) hands it back to whoever asked.
 * The approver opening it sets opstatus (refund "4", trip 1), after which the owner can no longer
 * recall it. Every step is a node of the item's "flow" (the approval timeline) and may send a
 * message to the user it concerns.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class ApprovalApi {

    /** Role bits (API.md 6.1). */
    static final int APPROVER = 0x01, FINAL_APPROVER = 0x10, TRIP_APPROVER = 0x800, TRIP_FINAL_APPROVER = 0x1000;

    /** Keys of a stored item the flow keeps for itself, not part of what the app reads (RefundBean, TripApply). */
    static final List<String> PRIVATE_KEYS = Arrays.asList("uid", "flow", "signBy", "submittedAt", "approvedAt");

    /** Flow actions that count as the approver's own (the "done" lists). */
    private static final List<String> APPROVER_ACTIONS = Arrays.asList("approve", "reject", "forward", "sign");

    /** A reimbursement or a trip application as the approval steps see it. */
    static final class Item {
        /** The stored object: owner "uid", "flow", "signBy". */
        final JSONObject store;
        /** Where status, nextApproverId, signed and opstatus live (a trip's trip_apply). */
        final JSONObject head;
        final boolean trip;

        Item(JSONObject store, boolean trip) {
            this.store = store;
            this.head = trip ? store.getJSONObject("trip_apply") : store;
            this.trip = trip;
        }

        String id() {
            return head.getString(trip ? "id" : "rid");
        }

        String name() {
            return head.getString(trip ? "trip_cause" : "name");
        }

        String kind() {
            return trip ? "出差申请" : "报销单";
        }

        int status() {
            return head.getIntValue("status");
        }

        /** Refunds keep status and opstatus as text, trips as numbers. */
        void set(String key, int value) {
            head.put(key, trip ? (Object) value : String.valueOf(value));
        }

        boolean waiting() {
            return status() == 10 || status() == 11;
        }

        JSONArray flow() {
            if (store.getJSONArray("flow") == null) {
                store.put("flow", new JSONArray());
            }
            return store.getJSONArray("flow");
        }
    }

    /** What an approver does to an item waiting for them. */
    private interface Step {
        void take(Item item, Call call) throws ApiException;
    }

    private ApprovalApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        // The steps both kinds share.
        Step rejecting = new Step() {
            @Override
            public void take(Item item, Call call) throws ApiException {
                reject(state, item, call.session.user, reasonOf(call));
            }
        };
        Step forwarding = new Step() {
            @Override
            public void take(Item item, Call call) throws ApiException {
                forward(state, item, call.session.user, target(state, call), "1".equals(call.get("operate")),
                        call.get("reason"));
            }
        };
        Step countersigning = new Step() {
            @Override
            public void take(Item item, Call call) throws ApiException {
                countersign(state, item, call.session.user, target(state, call), call.get("reason"));
            }
        };

        // Reimbursements.
        refundList(server, "/mobile/approver/waitApproveList", true);
        refundList(server, "/mobile/approver/waitApproveListForName", true);
        refundList(server, "/mobile/approver/approvedList", false);
        refundList(server, "/mobile/approver/approvedListForName", false);

        server.route("/mobile/approver/getWaitApproveRefund", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Item item = inbox(state, call, RefundApi.find(state, call.require("rid")));
                item.set("opstatus", 4);
                return RefundApi.detail(state, item.store);
            }
        });

        server.route("/mobile/approver/getApprovedRefund", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject refund = RefundApi.find(state, call.require("rid"));
                if (lastAction(new Item(refund, false), call.uid()) == null) {
                    throw new ApiException(1008, "报销单不存在或已被删除");
                }
                return RefundApi.detail(state, refund);
            }
        });

        step(server, "/mobile/approver/approveThrough", false, "审批成功", new Step() {
            @Override
            public void take(Item item, Call call) throws ApiException {
                approve(state, item, call.session.user, call.get("approverId"), call.get("reason"));
            }
        });
        step(server, "/mobile/approver/rejectRefund", false, "已驳回", rejecting);
        step(server, "/mobile/approver/approveTransform", false, "转交成功", forwarding);
        step(server, "/mobile/approver/countersign", false, "加签成功", countersigning);

        // Trip applications.
        tripList(server, "/mobile/tripapprove/waitApproveList", true);
        tripList(server, "/mobile/tripapprove/approvedList", false);

        server.route("/mobile/tripapprove/waitApproveDetail", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Item item = inbox(state, call, TripApi.find(state, call.require("tripapply_id")));
                item.set("opstatus", 1);
                return TripApi.detail(state, item.store, call);
            }
        });

        server.route("/mobile/tripapprove/approvedDetail", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject trip = TripApi.find(state, call.require("tripapply_id"));
                if (lastAction(new Item(trip, true), call.uid()) == null) {
                    throw new ApiException(1008, "出差申请不存在或已被删除");
                }
                return TripApi.detail(state, trip, call);
            }
        });

        step(server, "/mobile/tripapprove/approveThrough", true, "审批成功", new Step() {
            @Override
            public void take(Item item, Call call) throws ApiException {
                JSONObject next = "1".equals(call.get("type")) || isLast(call.session.user, true) ? null
                        : state.userById(call.session.user.getString("trip_next_approver"));
                approve(state, item, call.session.user, next != null ? next.getString("uid") : null, call.get("reason"));
            }
        });
        step(server, "/mobile/tripapprove/reject", true, "已驳回", rejecting);
        step(server, "/mobile/tripapprove/approveTransform", true, "转交成功", forwarding);
        step(server, "/mobile/tripapprove/approveSign", true, "加签成功", countersigning);

        // People.
        server.route("/mobile/user/getUserNextApprovers", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray list = new JSONArray();
                JSONObject user = call.session.user;
                String ids = user.getString("next_approver");
                if (!isLast(user, false) && ids != null) {
                    for (String id : ids.split(",")) {
                        JSONObject approver = state.userById(id.trim());
                        if (approver != null) {
                            JSONObject item = new JSONObject(true);
                            item.put("nextApproverId", approver.getString("uid"));
                            item.put("nextApproverName", approver.getString("uname"));
                            item.put("nextApproverEmail", approver.getString("email"));
                            list.add(item);
                        }
                    }
                }
                return list;
            }
        });
        search(server, "/mobile/user/searchUser", APPROVER | FINAL_APPROVER, false);
        search(server, "/mobile/user/searchTripApprover", TRIP_APPROVER | TRIP_FINAL_APPROVER, false);
        search(server, "/mobile/user/searchTravelers", 0, true);
    }

    /** A reimbursement inbox list (waiting or done), filtered by the submitter's name when "name" is sent. */
    private static void refundList(RefundServer server, String path, final boolean waiting) {
        final ServerState state = server.state();
        server.route(path, Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject refund : items(state, call.uid(), false, waiting, call.get("name"))) {
                    list.add(RefundApi.view(state, refund));
                }
                return call.page(list);
            }
        });
    }

    /** A trip inbox list (waiting or done). */
    private static void tripList(RefundServer server, String path, final boolean waiting) {
        final ServerState state = server.state();
        server.route(path, Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                return call.page(TripApi.summaries(state, items(state, call.uid(), true, waiting, null)));
            }
        });
    }

    /**
     * The route of an approver's step on an item waiting for them: a reimbursement (rid, the reply
     * has no body) or a trip application (tripapply_id, the reply is its id).
     */
    private static void step(RefundServer server, String path, final boolean trip, final String message, final Step step) {
        final ServerState state = server.state();
        server.route(path, Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Item item = inbox(state, call, trip ? TripApi.find(state, call.require("tripapply_id"))
                        : RefundApi.find(state, call.require("rid")));
                step.take(item, call);
                call.message = message;
                return trip ? item.id() : null;
            }
        });
    }

    /**
     * The items waiting for a user, or the ones the user has acted on, newest step first; with a
     * name, only those whose owner's name contains it.
     */
    private static List<JSONObject> items(ServerState state, final String uid, boolean trip, boolean waiting, String name) {
        JSONArray all = trip ? state.trips : state.refunds;
        List<Item> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Item item = new Item(all.getJSONObject(i), trip);
            boolean mine = waiting ? item.waiting() && uid.equals(item.head.getString("nextApproverId"))
                    : lastAction(item, uid) != null;
            JSONObject owner = state.userById(item.store.getString("uid"));
            if (mine && (name == null || name.trim().isEmpty()
                    || owner != null && owner.getString("uname").contains(name.trim()))) {
                found.add(item);
            }
        }
        Collections.sort(found, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return stepDate(b, uid).compareTo(stepDate(a, uid));
            }
        });
        List<JSONObject> list = new ArrayList<>();
        for (Item item : found) {
            list.add(item.store);
        }
        return list;
    }

    /** The date of the user's last action on an item, else of its last step. */
    private static String stepDate(Item item, String uid) {
        JSONObject node = lastAction(item, uid);
        if (node == null && !item.flow().isEmpty()) {
            node = item.flow().getJSONObject(item.flow().size() - 1);
        }
        return node != null ? node.getString("date") + item.id() : item.id();
    }

    /** The user's last approval step on an item, or null. */
    static JSONObject lastAction(Item item, String uid) {
        JSONObject last = null;
        for (int i = 0; i < item.flow().size(); i++) {
            JSONObject node = item.flow().getJSONObject(i);
            if (uid.equals(node.getString("uid")) && APPROVER_ACTIONS.contains(node.getString("action"))) {
                last = node;
            }
        }
        return last;
    }

    /** An item waiting for the caller, or code 1025 (the approval screen closes). */
    private static Item inbox(ServerState state, Call call, JSONObject stored) throws ApiException {
        Item item = new Item(stored, stored.containsKey("trip_apply"));
        if (!item.waiting() || !call.uid().equals(item.head.getString("nextApproverId"))) {
            throw new ApiException(1025, "该" + item.kind() + "已被处理或撤回，无法审批");
        }
        return item;
    }

    /** The colleague (uid) an item or form is handed to: anyone but the caller. */
    static JSONObject target(ServerState state, Call call) throws ApiException {
        JSONObject user = state.userById(call.require("uid"));
        if (user == null || user == call.session.user) {
            throw new ApiException(-1, "请选择其他审批人");
        }
        return user;
    }

    private static String reasonOf(Call call) throws ApiException {
        String reason = call.get("reason");
        if (reason == null || reason.isEmpty()) {
            throw new ApiException(-1, "请填写驳回理由");
        }
        return reason;
    }

    /** The last approver of a line: no next approver, or the final-approver role. */
    static boolean isLast(JSONObject user, boolean trip) {
        String next = user.getString(trip ? "trip_next_approver" : "next_approver");
        return next == null || next.isEmpty() || (user.getIntValue("roles") & (trip ? TRIP_FINAL_APPROVER : FINAL_APPROVER)) != 0;
    }

    /** Submitted by its owner to an approver, or past approval when there is none. */
    static void submit(ServerState state, Item item, JSONObject owner, JSONObject approver, boolean again) {
        item.store.put("submittedAt", ServerState.now());
        item.head.put("signed", false);
        item.store.remove("signBy");
        item.set("opstatus", 0);
        if (approver == null) {
            node(item, owner, "submit", again ? "重新提交" : "提交", item.trip ? "无需审批，已通过" : "已提交财务审核", null);
            pass(state, item);
        } else {
            node(item, owner, "submit", again ? "重新提交" : "提交", "等待" + approver.getString("uname") + "审批", null);
            toApprover(state, item, owner, approver);
            item.set("status", 10);
        }
    }

    /** Back to its owner as a draft. */
    static void recall(Item item, JSONObject owner) {
        node(item, owner, "recall", "撤回", null, null);
        item.set("status", 0);
        item.head.remove("nextApproverId");
        item.head.put("signed", false);
        item.store.remove("signBy");
    }

    private static void approve(ServerState state, Item item, JSONObject actor, String nextId, String reason) throws ApiException {
        if (item.head.getBooleanValue("signed")) {
            JSONObject back = state.userById(item.store.getString("signBy"));
            node(item, actor, "approve", "加签审批：同意", "交回" + back.getString("uname"), reason);
            unsign(state, item, actor, back);
            return;
        }
        JSONObject next = chosen(state, nextId);
        if (next != null) {
            node(item, actor, "approve", "审批通过", "转交" + next.getString("uname") + "审批", reason);
            toApprover(state, item, actor, next);
            if (!item.trip) {
                item.set("status", 11);
            }
        } else {
            node(item, actor, "approve", "审批通过", item.trip ? "审批完成" : "已提交财务审核", reason);
            pass(state, item);
        }
    }

    /** The approver chosen by id: null when none is, code -1 when there is no such user. */
    static JSONObject chosen(ServerState state, String id) throws ApiException {
        JSONObject approver = id == null || id.isEmpty() ? null : state.userById(id);
        if (approver == null && id != null && !id.isEmpty()) {
            throw new ApiException(-1, "审批人不存在");
        }
        return approver;
    }

    private static void reject(ServerState state, Item item, JSONObject actor, String reason) {
        if (item.head.getBooleanValue("signed")) {
            JSONObject back = state.userById(item.store.getString("signBy"));
            node(item, actor, "reject", "加签审批：不同意", "交回" + back.getString("uname"), reason);
            unsign(state, item, actor, back);
            return;
        }
        node(item, actor, "reject", "驳回", "退回" + state.userById(item.store.getString("uid")).getString("uname"), reason);
        item.set("status", -2);
        item.head.remove("nextApproverId");
        item.head.put("reason", reason);
        MessageApi.send(state, item.store.getString("uid"), item.trip ? 12 : 2, item.kind() + "被驳回",
                "您的" + item.kind() + "「" + item.name() + "」被" + actor.getString("uname") + "驳回：" + reason, item.id());
    }

    private static void forward(ServerState state, Item item, JSONObject actor, JSONObject to, boolean approved, String reason) {
        node(item, actor, "forward", approved ? "审批通过并转交" : "转交", to.getString("uname") + "审批", reason);
        toApprover(state, item, actor, to);
        if (approved && !item.trip) {
            item.set("status", 11);
        }
    }

    private static void countersign(ServerState state, Item item, JSONObject actor, JSONObject to, String reason) {
        node(item, actor, "sign", "加签", to.getString("uname") + "审批", reason);
        if (!item.head.getBooleanValue("signed")) {
            item.store.put("signBy", actor.getString("uid"));
        }
        item.head.put("signed", true);
        toApprover(state, item, actor, to);
    }

    /** A countersigner hands the item back to whoever asked. */
    private static void unsign(ServerState state, Item item, JSONObject actor, JSONObject back) {
        item.head.put("signed", false);
        item.store.remove("signBy");
        toApprover(state, item, actor, back);
    }

    private static void toApprover(ServerState state, Item item, JSONObject from, JSONObject approver) {
        item.head.put("nextApproverId", approver.getString("uid"));
        JSONObject owner = state.userById(item.store.getString("uid"));
        MessageApi.send(state, approver.getString("uid"), item.trip ? 11 : 5, item.kind() + "待审批",
                owner.getString("uname") + "的" + item.kind() + "「" + item.name() + "」等待您审批（"
                        + from.getString("uname") + "转来）", item.id());
    }

    /** Past approval: a reimbursement waits for finance (20), a trip is approved (20). */
    private static void pass(ServerState state, Item item) {
        item.set("status", 20);
        item.head.remove("nextApproverId");
        item.store.put("approvedAt", ServerState.now());
        if (item.trip) {
            item.set("opstatus", 2);
        }
        MessageApi.send(state, item.store.getString("uid"), item.trip ? 12 : 3, item.kind() + "审批通过",
                "您的" + item.kind() + "「" + item.name() + "」已审批通过" + (item.trip ? "" : "，等待财务审核"), item.id());
    }

    /** A step of an item's timeline. */
    static void node(Item item, JSONObject actor, String action, String what, String then, String reason) {
        JSONObject node = step(actor, action, what, then, reason);
        item.flow().add(node);
        if (item.trip) {
            item.head.put("last_operator", actor.getString("uname"));
        } else {
            item.head.put("last_operate_date", node.getString("date"));
            item.head.put("last_operate_name", actor.getString("uname"));
        }
    }

    /** A step of a timeline: who did what, and what follows. */
    static JSONObject step(JSONObject actor, String action, String what, String then, String reason) {
        JSONObject node = new JSONObject(true);
        node.put("date", ServerState.now());
        node.put("uid", actor.getString("uid"));
        node.put("action", action);
        JSONArray text = new JSONArray();
        text.add(actor.getString("uname") + " " + what);
        text.add(then != null ? then : "");
        node.put("text", text);
        node.put("reason", reason != null ? reason : "");
        return node;
    }

    /**
     * ApprovalFlowBean's body: the steps with their status icons; a step on the same day as the one
     * before it shows its time only.
     */
    static JSONObject flowBody(JSONArray flow, String name, String id, String date, String remark, String baseUrl) {
        JSONArray list = new JSONArray();
        String day = null;
        for (int i = 0; flow != null && i < flow.size(); i++) {
            JSONObject node = flow.getJSONObject(i);
            JSONObject view = new JSONObject(true);
            String when = node.getString("date");
            view.put("date", when.substring(0, 10).equals(day) ? when.substring(11) : when);
            day = when.substring(0, 10);
            view.put("text", node.get("text"));
            view.put("reason", node.getString("reason"));
            view.put("img_status_url", baseUrl + "/static/icon/flow_" + node.getString("action") + ".png");
            JSONArray images = new JSONArray();
            for (int j = 0; node.getJSONArray("images") != null && j < node.getJSONArray("images").size(); j++) {
                // Evidence pictures kept as a path of this server are sent as full addresses.
                JSONObject image = (JSONObject) node.getJSONArray("images").getJSONObject(j).clone();
                String url = image.getString("urlMax");
                image.put("urlMax", url != null && url.startsWith("/") ? baseUrl + url : url);
                images.add(image);
            }
            view.put("images", images);
            view.put("haveOtherFile", node.getBooleanValue("haveOtherFile"));
            JSONArray reasons = node.getJSONArray("costreasons");
            view.put("costreasons", reasons != null ? reasons : new JSONArray());
            list.add(view);
        }
        JSONObject body = new JSONObject(true);
        body.put("refundName", name);
        body.put("refundId", id);
        body.put("refundDate", date);
        body.put("remark", remark);
        body.put("list", list);
        return body;
    }

    /**
     * The approver fields of an item for its reader: approver_role 0 when the one it waits for is the
     * last approver; approver_uname/email the one after them.
     */
    static void putApprover(ServerState state, Item item, JSONObject view) {
        JSONObject holder = state.userById(item.head.getString("nextApproverId"));
        boolean last = holder == null || isLast(holder, item.trip);
        JSONObject next = last ? null : state.userById(holder.getString(item.trip ? "trip_next_approver" : "next_approver"));
        view.put("approver_role", last ? 0 : 1);
        view.put("approver_uname", next != null ? next.getString("uname") : null);
        view.put("approver_email", next != null ? next.getString("email") : null);
    }

    /** A people search: users with any of the role bits (0 = everyone), by name, e-mail or user name. */
    private static void search(RefundServer server, String path, final int roles, final boolean withSelf) {
        final ServerState state = server.state();
        server.route(path, Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                String key = call.get("searchKey") == null ? "" : call.get("searchKey").trim().toLowerCase();
                JSONArray list = new JSONArray();
                for (int i = 0; i < state.users.size(); i++) {
                    JSONObject user = state.users.getJSONObject(i);
                    String text = (user.getString("uname") + " " + user.getString("email") + " "
                            + user.getString("username")).toLowerCase();
                    if ((roles == 0 || (user.getIntValue("roles") & roles) != 0) && text.contains(key)
                            && (withSelf || user != call.session.user)) {
                        JSONObject person = new JSONObject(true);
                        person.put("uid", user.getLongValue("uid"));
                        person.put("email", user.getString("email"));
                        person.put("uname", user.getString("uname"));
                        list.add(person);
                    }
                }
                return HomeApi.listBody(list);
            }
        });
    }
}
