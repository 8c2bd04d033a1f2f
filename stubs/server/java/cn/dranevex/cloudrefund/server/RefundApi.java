/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Reimbursement endpoints: /mobile/reimbursement/getUnsubmitRefundList (a user's drafts and the ones
 * sent back to them, newest first, paged by the last rid) and updateRelation (expenses into or out
 * of a draft); and getSubmitRefundList, saveRefund, deleteRefund,
 * getUnsubmitRefund, getSubmitRefund, submitRefundNew (to the approver chosen, or to finance when
 * there is none), submitTransformNew (to a colleague), recallRefund, checkInvoice,
 * /mobile/refundCommon/approvalFlow and getPrintableLink. An expense's "rid" names the
 * reimbursement it is in; a reimbursement's total is the sum of its expenses; a submitted one
 * follows ApprovalApi's flow. A detail groups the expenses by cost type.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class RefundApi {

    private RefundApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/reimbursement/getUnsubmitRefundList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                String uid = call.session.user.getString("uid");
                int pageSize = CostApi.parsePageSize(call.get("page_size"));
                long lastId = CostApi.parseId(call.get("last_id"));
                List<JSONObject> mine = new ArrayList<>();
                for (int i = 0; i < state.refunds.size(); i++) {
                    JSONObject refund = state.refunds.getJSONObject(i);
                    if (uid.equals(refund.getString("uid")) && isDraft(refund)) {
                        mine.add(refund);
                    }
                }
                Collections.sort(mine, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("rid"), a.getLongValue("rid"));
                    }
                });
                JSONArray list = new JSONArray();
                for (JSONObject refund : mine) {
                    if ((lastId == 0 || refund.getLongValue("rid") < lastId) && list.size() < pageSize) {
                        list.add(view(state, refund));
                    }
                }
                JSONObject body = new JSONObject(true);
                body.put("count", mine.size());
                body.put("list", list);
                return body;
            }
        });

        server.route("/mobile/reimbursement/updateRelation", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String rid = call.require("rid");
                boolean add = "0".equals(call.require("operateType"));
                String uid = call.session.user.getString("uid");
                JSONObject refund = ServerState.find(state.refunds, "rid", rid);
                if (refund == null || !uid.equals(refund.getString("uid"))) {
                    throw new ApiException(1008, "报销单已被删除");
                }
                if (!isDraft(refund)) {
                    throw new ApiException(1013, "报销单已提交，不能再修改费用");
                }
                for (JSONObject cost : costsIn(state, uid, call.require("cid"))) {
                    if (add) {
                        cost.put("rid", rid);
                    } else if (rid.equals(cost.getString("rid"))) {
                        release(cost);
                    }
                }
                call.message = add ? "已加入报销单" : "已移出报销单";
                return rid;
            }
        });

        server.route("/mobile/reimbursement/getSubmitRefundList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                List<JSONObject> list = new ArrayList<>();
                for (int i = state.refunds.size() - 1; i >= 0; i--) {
                    JSONObject refund = state.refunds.getJSONObject(i);
                    if (call.uid().equals(refund.getString("uid")) && !"0".equals(refund.getString("status"))) {
                        list.add(view(state, refund));
                    }
                }
                return call.page(list);
            }
        });

        server.route("/mobile/reimbursement/saveRefund", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.message = "保存成功";
                return save(state, call).getString("rid");
            }
        });

        server.route("/mobile/reimbursement/deleteRefund", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject refund = owned(state, call, call.require("rid"));
                if (!isDraft(refund)) {
                    throw new ApiException(1013, "报销单已提交，不能删除");
                }
                for (JSONObject cost : costsOf(state, refund)) {
                    release(cost);
                }
                state.refunds.remove(refund);
                call.message = "删除成功";
                return refund.getString("rid");
            }
        });

        server.route("/mobile/reimbursement/getUnsubmitRefund", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject refund = owned(state, call, call.require("rid"));
                if (!isDraft(refund)) {
                    throw new ApiException(1013, "报销单已提交");
                }
                return detail(state, refund);
            }
        });

        server.route("/mobile/reimbursement/getSubmitRefund", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject refund = owned(state, call, call.require("rid"));
                if ("0".equals(refund.getString("status"))) {
                    throw new ApiException(1009, "报销单已撤回，无法打开");
                }
                return detail(state, refund);
            }
        });

        server.route("/mobile/reimbursement/submitRefundNew", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                submit(state, call, ApprovalApi.chosen(state, call.get("approverId")));
                call.message = "提交成功";
                return null;
            }
        });

        server.route("/mobile/reimbursement/submitTransformNew", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                submit(state, call, ApprovalApi.target(state, call));
                call.message = "转交成功";
                return null;
            }
        });

        server.route("/mobile/reimbursement/recallRefund", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject refund = owned(state, call, call.require("rid"));
                String status = refund.getString("status");
                if ("0".equals(status)) {
                    throw new ApiException(1002, "报销单已撤回");
                }
                if (!"-1".equals(status) && !"-2".equals(status)
                        && !("10".equals(status) && !"4".equals(refund.getString("opstatus")))) {
                    throw new ApiException(1002, "审批人已处理该报销单，无法撤回");
                }
                // Recalling takes the invoices off its expenses (the app warns about it).
                for (JSONObject cost : costsOf(state, refund)) {
                    cost.put("invoice", new JSONArray());
                }
                ApprovalApi.recall(new ApprovalApi.Item(refund, false), call.session.user);
                call.message = "撤回成功";
                return null;
            }
        });

        server.route("/mobile/reimbursement/checkInvoice", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                for (JSONObject cost : costsOf(state, owned(state, call, call.require("rid")))) {
                    JSONArray invoice = cost.getJSONArray("invoice");
                    if (invoice != null && !invoice.isEmpty()) {
                        return 1;
                    }
                }
                return 0;
            }
        });

        server.route("/mobile/refundCommon/approvalFlow", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject refund = find(state, call.require("rid"));
                return ApprovalApi.flowBody(refund.getJSONArray("flow"), refund.getString("name"),
                        refund.getString("rid"), refund.getString("date"), refund.getString("remark"), call.baseUrl);
            }
        });

        server.route("/mobile/refundCommon/getPrintableLink", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject refund = find(state, call.require("rid"));
                if (refund.getIntValue("status") < 20) {
                    throw new ApiException(-1, "报销单审批通过后才能打印");
                }
                return printLink(state, call, "refund", refund.getString("rid"));
            }
        });
    }

    /** Not submitted: a draft (0) or sent back to the claimant (-1, -2). */
    static boolean isDraft(JSONObject refund) {
        String status = refund.getString("status");
        return "0".equals(status) || "-1".equals(status) || "-2".equals(status);
    }

    /** A list item (RefundBean without its expense groups), its total from its expenses. */
    static JSONObject view(ServerState state, JSONObject refund) {
        JSONObject view = ServerState.without(refund, ApprovalApi.PRIVATE_KEYS);
        double total = 0;
        for (JSONObject cost : costsOf(state, refund)) {
            total += cost.getDoubleValue("num");
        }
        JSONObject owner = state.userById(refund.getString("uid"));
        view.put("uname", owner != null ? owner.getString("uname") : refund.getString("uname"));
        view.put("total_money", String.format("%.2f", total));
        view.put("audit_money", String.format("%.2f", total));
        view.put("showType", refund.getJSONArray("flow") != null && !refund.getJSONArray("flow").isEmpty() ? "1" : "0");
        view.put("signed", refund.getBooleanValue("signed"));
        for (String key : new String[]{"costcenter", "costorgnum", "opstatus", "tripapply_ids"}) {
            if (view.getString(key) == null) {
                view.put(key, key.equals("opstatus") ? "0" : "");
            }
        }
        if (!view.containsKey("imageBack")) {
            view.put("imageBack", 0);
        }
        ApprovalApi.putApprover(state, new ApprovalApi.Item(refund, false), view);
        return view;
    }

    /** RefundBean with its expenses grouped by cost type: list [{name, total_money, list}]. */
    static JSONObject detail(ServerState state, JSONObject refund) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject cost : costsOf(state, refund)) {
            String name = cost.getJSONObject("cost_type").getString("name");
            JSONObject group = groups.get(name);
            if (group == null) {
                group = new JSONObject(true);
                group.put("name", name);
                group.put("total_money", 0.0);
                group.put("list", new JSONArray());
                groups.put(name, group);
            }
            group.put("total_money", group.getDoubleValue("total_money") + cost.getDoubleValue("num"));
            group.getJSONArray("list").add(CostApi.view(cost));
        }
        JSONObject view = view(state, refund);
        view.put("list", new ArrayList<Object>(groups.values()));
        return view;
    }

    private static List<JSONObject> costsOf(ServerState state, JSONObject refund) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject cost : state.costs) {
            if (refund.getString("rid").equals(cost.getString("rid"))) {
                list.add(cost);
            }
        }
        return list;
    }

    /** Back to the expense list, out of its reimbursement. */
    private static void release(JSONObject cost) {
        cost.remove("rid");
        cost.put("hidden", 0);
    }

    /** The user's expenses named in cids (comma-joined), none of them in a submitted reimbursement. */
    private static List<JSONObject> costsIn(ServerState state, String uid, String cids) throws ApiException {
        List<JSONObject> list = new ArrayList<>();
        for (String cid : cids.split(",")) {
            if (cid.trim().isEmpty()) {
                continue;
            }
            JSONObject cost = ServerState.find(state.costs, "cid", cid.trim());
            if (cost == null || !uid.equals(cost.getString("uid"))) {
                throw new ApiException(-1, "费用不存在或已被删除");
            }
            JSONObject other = ServerState.find(state.refunds, "rid", cost.getString("rid"));
            if (other != null && !isDraft(other)) {
                throw new ApiException(1013, "费用已在提交的报销单中");
            }
            list.add(cost);
        }
        return list;
    }

    /** A reimbursement, or code 1008. */
    static JSONObject find(ServerState state, String rid) throws ApiException {
        JSONObject refund = ServerState.find(state.refunds, "rid", rid);
        if (refund == null) {
            throw new ApiException(1008, "报销单已被删除");
        }
        return refund;
    }

    /** One of the caller's reimbursements, or code 1008. */
    static JSONObject owned(ServerState state, Call call, String rid) throws ApiException {
        JSONObject refund = find(state, rid);
        if (!call.uid().equals(refund.getString("uid"))) {
            throw new ApiException(1008, "报销单已被删除");
        }
        return refund;
    }

    /** The trips a reimbursement is linked to. */
    static List<String> tripIds(JSONObject refund) {
        String ids = refund.getString("tripapply_ids");
        List<String> list = new ArrayList<>();
        for (String id : (ids == null || ids.isEmpty() ? nonNull(refund.getString("tripapply_id")) : ids).split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    static void putTripIds(JSONObject refund, List<String> ids) {
        StringBuilder text = new StringBuilder();
        for (String id : ids) {
            text.append(text.length() > 0 ? "," : "").append(id);
        }
        refund.put("tripapply_ids", text.toString());
        refund.put("tripapply_id", ids.isEmpty() ? null : ids.get(0));
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** LinkBean: the printable page of a reimbursement or trip, with a token of its own. */
    static JSONObject printLink(ServerState state, Call call, String kind, String id) {
        JSONObject body = new JSONObject(true);
        body.put("linkUrl", "https://print.dranevex.example/" + kind + "/" + id + "?token="
                + state.issueToken("print", call.session.user));
        return body;
    }

    /**
     * saveRefund and the submit requests: a new draft (no rid) or the caller's draft, with the
     * form's name, remark, cost centre, trips and expenses (cid, comma-joined; the ones left out go
     * back to the expense list; no cid at all leaves them as they are).
     */
    private static JSONObject save(ServerState state, Call call) throws ApiException {
        String rid = call.get("rid");
        JSONObject refund;
        if (rid == null || rid.isEmpty()) {
            refund = new JSONObject(true);
            refund.put("rid", state.newId());
            refund.put("uid", call.uid());
            refund.put("date", ServerState.today());
            refund.put("type", "0");
            refund.put("status", "0");
            refund.put("version", "0");
            refund.put("imageBack", 0);
            refund.put("name", "费用报销单-" + ServerState.today().replace("-", ""));
            state.refunds.add(refund);
        } else {
            refund = owned(state, call, rid);
            if (!isDraft(refund)) {
                throw new ApiException(1013, "报销单已提交，不能修改");
            }
        }
        // The form sends no cid when its expenses are unchanged: the draft keeps its own.
        List<JSONObject> costs = call.get("cid") == null ? costsOf(state, refund)
                : costsIn(state, call.uid(), call.get("cid"));
        for (JSONObject cost : state.costs) {
            if (refund.getString("rid").equals(cost.getString("rid")) && !costs.contains(cost)) {
                release(cost);
            }
        }
        for (JSONObject cost : costs) {
            cost.put("rid", refund.getString("rid"));
        }
        if (call.get("name") != null && !call.get("name").trim().isEmpty()) {
            refund.put("name", call.get("name").trim());
        }
        refund.put("remark", nonNull(call.get("remark")));
        refund.put("costcenter", call.get("costcenter"));
        refund.put("costorgnum", call.get("costorgnum"));
        List<String> trips = new ArrayList<>();
        for (String id : nonNull(call.get("tripapply_ids")).isEmpty() ? nonNull(call.get("tripapply_id")).split(",")
                : call.get("tripapply_ids").split(",")) {
            if (!id.trim().isEmpty() && !trips.contains(id.trim())) {
                trips.add(id.trim());
            }
        }
        putTripIds(refund, trips);
        refund.put("version", String.valueOf(refund.getIntValue("version") + 1));
        return refund;
    }

    /**
     * Saved, then submitted to an approver (none: to finance); an empty one is refused (1012), and
     * so is one with an expense of amount 0 (1022).
     */
    private static void submit(ServerState state, Call call, JSONObject approver) throws ApiException {
        if (nonNull(call.get("cid")).replace(",", "").trim().isEmpty()) {
            throw new ApiException(1012, "报销单中没有费用，不能提交");
        }
        for (String cid : call.get("cid").split(",")) {
            JSONObject cost = ServerState.find(state.costs, "cid", cid.trim());
            if (cost != null && cost.getDoubleValue("num") == 0) {
                throw new ApiException(1022, "报销单中有金额为0的费用，请修改后再提交");
            }
        }
        if (nonNull(call.get("costcenter")).isEmpty()) {
            throw new ApiException(-1, "请选择成本中心");
        }
        JSONObject refund = save(state, call);
        boolean imagesBack = refund.getIntValue("imageBack") == 1;
        refund.put("imageBack", 0);
        refund.remove("reason");
        ApprovalApi.submit(state, new ApprovalApi.Item(refund, false), call.session.user,
                imagesBack ? null : approver, refund.getJSONArray("flow") != null);
    }
}
