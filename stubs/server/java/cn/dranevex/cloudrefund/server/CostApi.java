/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Expense endpoints: /mobile/reimbursement/costList, getCostNew, addCost,
 * updateCost, deleteCost. Each user has their own expenses; the list shows the ones in no
 * reimbursement and not created inside one (hidden=2), newest first, paged by the last cid. An
 * expense over its type's budget is answered 1100 unless sent again with force=1. Seeded expenses
 * are written like the app's cost JSON and expanded here at start.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class CostApi {

    /** Keys of a stored expense that are not part of CostNetBean. */
    private static final List<String> PRIVATE_KEYS = Arrays.asList("uid", "rid", "hidden", "repeatId");

    private CostApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();
        for (int i = 0; i < state.costs.size(); i++) {
            JSONObject seed = state.costs.get(i);
            if (!(seed.get("cost_type") instanceof JSONObject)) {
                try {
                    JSONObject cost = stored(state, seed.getString("uid"), seed.getString("cid"), seed);
                    cost.put("rid", seed.getString("rid"));
                    state.costs.set(i, cost);
                } catch (ApiException e) {
                    throw new IllegalStateException("seed.json: expense " + seed.getString("cid"), e);
                }
            }
        }

        server.route("/mobile/reimbursement/costList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                String uid = call.session.user.getString("uid");
                int pageSize = parsePageSize(call.get("page_size"));
                long lastId = parseId(call.get("last_id"));
                JSONArray list = new JSONArray();
                int count = 0;
                for (int i = state.costs.size() - 1; i >= 0; i--) {
                    JSONObject cost = state.costs.get(i);
                    if (!uid.equals(cost.getString("uid")) || cost.getString("rid") != null
                            || cost.getIntValue("hidden") == 2) {
                        continue;
                    }
                    count++;
                    if ((lastId == 0 || cost.getLongValue("cid") < lastId) && list.size() < pageSize) {
                        list.add(view(cost));
                    }
                }
                JSONObject body = new JSONObject(true);
                body.put("count", count);
                body.put("list", list);
                return body;
            }
        });

        server.route("/mobile/reimbursement/getCostNew", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject cost = ServerState.find(state.costs, "cid", call.require("cid"));
                // Its owner sees it, and so does whoever handles the reimbursement it is in.
                if (cost == null || !owns(call, cost) && cost.getString("rid") == null) {
                    throw new ApiException(-1, "费用不存在或已被删除");
                }
                return view(cost);
            }
        });

        server.route("/mobile/reimbursement/addCost", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject json = JSON.parseObject(call.require("cost"));
                String uid = call.session.user.getString("uid");
                // The app sends the same repeatId again when it retries an add.
                String repeatId = json.getString("repeatId");
                call.message = "保存成功";
                for (JSONObject cost : state.costs) {
                    if (repeatId != null && repeatId.equals(cost.getString("repeatId")) && uid.equals(cost.getString("uid"))) {
                        return cost.getString("cid");
                    }
                }
                JSONObject fields = fields(state, json, call.get("force"));
                JSONObject cost = new JSONObject(true);
                cost.put("cid", state.newId());
                cost.put("version", "1");
                cost.putAll(fields);
                cost.put("uid", uid);
                cost.put("hidden", "2".equals(call.get("hidden")) ? 2 : 0);
                cost.put("repeatId", repeatId);
                state.costs.add(cost);
                return cost.getString("cid");
            }
        });

        server.route("/mobile/reimbursement/updateCost", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject json = JSON.parseObject(call.require("cost"));
                JSONObject cost = editable(state, call, json.getString("cid"));
                JSONObject fields = fields(state, json, call.get("force"));
                cost.putAll(fields);
                cost.put("version", String.valueOf(cost.getIntValue("version") + 1));
                call.message = "保存成功";
                return cost.getString("cid");
            }
        });

        server.route("/mobile/reimbursement/deleteCost", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject cost = editable(state, call, call.require("cid"));
                state.costs.remove(cost);
                call.message = "删除成功";
                return cost.getString("cid");
            }
        });
    }

    /** A new expense of a user in the expense list, from cost JSON (orders, shipments, the seed). */
    static JSONObject stored(ServerState state, String uid, String cid, JSONObject json) throws ApiException {
        JSONObject cost = new JSONObject(true);
        cost.put("cid", cid != null ? cid : state.newId());
        cost.put("version", "1");
        cost.putAll(fields(state, json, "1"));
        cost.put("uid", uid);
        cost.put("hidden", 0);
        return cost;
    }

    /** The CostNetBean fields of an expense from the app's cost JSON (CostModel.buildOperationParams). */
    private static JSONObject fields(ServerState state, JSONObject json, String force) throws ApiException {
        JSONObject type = ServerState.find(state.costTypes, "id", json.getString("cost_type"));
        if (type == null) {
            throw new ApiException(-1, "请选择费用类型");
        }
        double num;
        try {
            num = Double.parseDouble(json.getString("num"));
        } catch (RuntimeException e) {
            throw new ApiException(-1, "请填写金额");
        }
        Double budget = state.budgets.getDouble(type.getString("id"));
        if (budget != null && num > budget && !"1".equals(force)) {
            throw new ApiException(1100, String.format("%s单笔预算为%.2f，本笔%.2f已超出预算，是否继续提交？",
                    type.getString("name"), budget, num));
        }
        JSONObject base = state.baseCurrency();
        JSONObject currency = ServerState.find(state.currencies, "code", json.getString("currency_type"));
        if (currency == null) {
            currency = base;
        }
        String original = json.getString("apply_money_original");
        String rate = json.getString("exchange_rate");

        JSONObject cost = new JSONObject(true);
        cost.put("date", json.getString("date"));
        cost.put("num", num);
        cost.put("remark", json.getString("remark"));
        cost.put("address", ServerState.find(state.cities, "code", json.getString("address")));
        cost.put("cost_type", type);
        cost.put("project", ServerState.find(state.projects, "id", json.getString("project")));
        cost.put("active_table", json.getString("active_table"));
        cost.put("apply_money_original", original != null ? original : String.valueOf(num));
        cost.put("audit_money_original", original != null ? original : String.valueOf(num));
        cost.put("exchange_rate", rate != null && !rate.isEmpty() ? rate : "1");
        cost.put("currency_type", currency.getString("code"));
        cost.put("apply_currency", currency);
        cost.put("audit_currency", currency);
        cost.put("foreign_currency", !currency.getString("code").equals(base.getString("code")));
        cost.put("show_audit", false);
        cost.put("money_changed", false);
        cost.put("shared", false);
        cost.put("with_order", false);
        // imgId holds every picture kept (uploaded ones included), rm_imgId the ones taken away.
        List<String> removed = ids(json.getString("rm_imgId"));
        JSONArray pictures = new JSONArray();
        for (String id : ids(json.getString("imgId"))) {
            if (!removed.contains(id)) {
                JSONObject bill = state.bills.get(id);
                if (bill == null) {
                    bill = new JSONObject(true);
                    bill.put("server_id", id);
                }
                pictures.add(bill);
            }
        }
        cost.put("bill_count", pictures.size());
        cost.put("list", pictures);
        String invoice = json.getString("invoice");
        cost.put("invoice", invoice == null || invoice.isEmpty() ? new JSONArray() : JSON.parseArray(invoice));
        return cost;
    }

    /** A user's expense that may still change: in no reimbursement, or in one not yet submitted. */
    private static JSONObject editable(ServerState state, Call call, String cid) throws ApiException {
        JSONObject cost = ServerState.find(state.costs, "cid", cid);
        if (cost == null || !owns(call, cost)) {
            throw new ApiException(-1, "费用不存在或已被删除");
        }
        JSONObject refund = ServerState.find(state.refunds, "rid", cost.getString("rid"));
        if (refund != null && !RefundApi.isDraft(refund)) {
            throw new ApiException(-1, "该费用所在的报销单已提交，不能修改或删除");
        }
        return cost;
    }

    private static boolean owns(Call call, JSONObject cost) {
        return call.session.user.getString("uid").equals(cost.getString("uid"));
    }

    /** The expense as the app reads it (CostNetBean). */
    static JSONObject view(JSONObject cost) {
        return ServerState.without(cost, PRIVATE_KEYS);
    }

    /** "a,b," -> [a, b]. */
    private static List<String> ids(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (String id : text.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    static int parsePageSize(String text) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (RuntimeException e) {
            return 30;
        }
    }

    /** A last_id: 0 (first page) when missing or not a number. */
    static long parseId(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
