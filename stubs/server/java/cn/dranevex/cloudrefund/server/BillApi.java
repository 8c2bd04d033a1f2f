/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Bill collecting (the bill-collector role): /mobile/billCollector/inputBillInfo (a
 * scanned reimbursement's paper bill received into the current batch, "0" opening a new one),
 * refundBillList and refundBillBatchList (a month's bills and batches, "yyyy-MM"), billBatchInfo
 * and updateRemark. A batch is {batch_id, create_date, memo, uid, bills: [{rid, receive_date,
 * scannedSerialNumber, state}]}; a bill's reimbursement then shows "invoice arrived at finance"
 * (flowStatus 1) and its owner gets a message. The scan answer's state: 1 received, 2 received
 * before (repeat), 0 the reimbursement is deleted, 3 the batch is of an earlier month.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class BillApi {

    private static final int BILL_COLLECTOR = 0x80;

    private BillApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/billCollector/inputBillInfo", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                if ((call.session.user.getIntValue("roles") & BILL_COLLECTOR) == 0) {
                    throw new ApiException(-1, "您没有收单权限");
                }
                // A form's code carries its rid as 17 digits (DecryptUtil), zero-padded in front.
                String rid = call.require("rid").replaceFirst("^0+(?=.)", "");
                String batchId = call.get("batchid") == null ? "0" : call.get("batchid");
                JSONObject refund = ServerState.find(state.refunds, "rid", rid);
                JSONObject body = new JSONObject(true);
                body.put("rid", rid);
                body.put("batchid", batchId);
                body.put("total_num", 0.0);
                if (refund == null) {
                    body.put("state", 0);
                    return body;
                }
                if (refund.getIntValue("status") < 20) {
                    throw new ApiException(-1, "报销单尚未审批通过，不能收单");
                }
                JSONObject owner = state.userById(refund.getString("uid"));
                body.put("name", refund.getString("name"));
                body.put("total_num", money(state, rid));
                body.put("uname", owner.getString("uname"));
                body.put("companyBelongName", state.company.getString("name"));
                body.put("departmentName", owner.getString("departmentName"));
                JSONObject bill = billOf(state, rid);
                JSONObject batch = ServerState.find(state.batches, "batch_id", batchId);
                String month = ServerState.today().substring(0, 7);
                if (bill != null) {
                    body.put("state", 2);
                    body.put("scannedSerialNumber", bill.getString("scannedSerialNumber"));
                } else if (batch != null && !batch.getString("create_date").startsWith(month)) {
                    body.put("state", 3);
                } else {
                    if (batch == null) {
                        batch = new JSONObject(true);
                        batch.put("batch_id", state.newId());
                        batch.put("create_date", ServerState.now());
                        batch.put("memo", "");
                        batch.put("uid", call.uid());
                        batch.put("bills", new JSONArray());
                        state.batches.add(batch);
                    }
                    bill = new JSONObject(true);
                    bill.put("rid", rid);
                    bill.put("receive_date", ServerState.now());
                    bill.put("scannedSerialNumber", String.format("%s%04d", month.replace("-", ""),
                            bills(state, month).size() + 1));
                    bill.put("state", 1);
                    batch.getJSONArray("bills").add(bill);
                    refund.put("flowStatus", "1");
                    refund.put("billReceiveTime", bill.getString("receive_date"));
                    MessageApi.send(state, refund.getString("uid"), 4, "发票已到财务",
                            "您的报销单「" + refund.getString("name") + "」的发票已由财务签收", rid);
                    body.put("state", 1);
                    body.put("batchid", batch.getString("batch_id"));
                    body.put("scannedSerialNumber", bill.getString("scannedSerialNumber"));
                }
                body.put("repeat", body.getIntValue("state") == 2);
                call.message = "收单成功";
                return body;
            }
        });

        server.route("/mobile/billCollector/refundBillList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                String month = call.get("monthTime");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject bill : bills(state, month)) {
                    list.add(billView(state, bill));
                }
                return monthBody(call, month, list);
            }
        });

        server.route("/mobile/billCollector/refundBillBatchList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                String month = call.get("monthTime");
                List<JSONObject> list = new ArrayList<>();
                for (int i = state.batches.size() - 1; i >= 0; i--) {
                    JSONObject batch = state.batches.getJSONObject(i);
                    if (month != null && batch.getString("create_date").startsWith(month)) {
                        list.add(batchView(state, batch, false));
                    }
                }
                return monthBody(call, month, list);
            }
        });

        server.route("/mobile/billCollector/billBatchInfo", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject body = batchView(state, batch(state, call), true);
                JSONObject page = call.page(body.getJSONArray("list").toJavaList(JSONObject.class));
                body.put("list", page.get("list"));
                return body;
            }
        });

        server.route("/mobile/billCollector/updateRemark", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject batch = batch(state, call);
                batch.put("memo", call.get("batch_memo") == null ? "" : call.get("batch_memo").trim());
                call.message = "保存成功";
                return null;
            }
        });
    }

    private static JSONObject batch(ServerState state, Call call) throws ApiException {
        JSONObject batch = ServerState.find(state.batches, "batch_id", call.require("batch_id"));
        if (batch == null) {
            throw new ApiException(-1, "批次不存在");
        }
        return batch;
    }

    /** The bill of a reimbursement, if received. */
    private static JSONObject billOf(ServerState state, String rid) {
        for (int i = 0; i < state.batches.size(); i++) {
            JSONObject bill = ServerState.find(state.batches.getJSONObject(i).getJSONArray("bills"), "rid", rid);
            if (bill != null) {
                return bill;
            }
        }
        return null;
    }

    /** The bills received in a month ("yyyy-MM"), newest first. */
    private static List<JSONObject> bills(ServerState state, String month) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = state.batches.size() - 1; i >= 0; i--) {
            JSONArray bills = state.batches.getJSONObject(i).getJSONArray("bills");
            for (int j = bills.size() - 1; j >= 0; j--) {
                if (month != null && bills.getJSONObject(j).getString("receive_date").startsWith(month)) {
                    list.add(bills.getJSONObject(j));
                }
            }
        }
        return list;
    }

    /** A reimbursement's total (0 once it is deleted). */
    private static double money(ServerState state, String rid) {
        JSONObject refund = ServerState.find(state.refunds, "rid", rid);
        return refund == null ? 0 : Double.parseDouble(RefundApi.view(state, refund).getString("total_money"));
    }

    /** BillDetailBean; state 0 once its reimbursement is deleted. */
    private static JSONObject billView(ServerState state, JSONObject bill) {
        JSONObject refund = ServerState.find(state.refunds, "rid", bill.getString("rid"));
        JSONObject owner = refund == null ? null : state.userById(refund.getString("uid"));
        JSONObject view = new JSONObject(true);
        view.put("uname", owner != null ? owner.getString("uname") : "");
        view.put("rid", bill.getString("rid"));
        view.put("totalMoney", money(state, bill.getString("rid")));
        view.put("receive_date", bill.getString("receive_date"));
        view.put("state", refund == null ? 0 : bill.getIntValue("state"));
        view.put("scannedSerialNumber", bill.getString("scannedSerialNumber"));
        return view;
    }

    /** BillBatchBean, or with its bills and memo (BatchInfo). */
    private static JSONObject batchView(ServerState state, JSONObject batch, boolean withBills) {
        JSONArray list = new JSONArray();
        double sum = 0;
        JSONArray bills = batch.getJSONArray("bills");
        for (int i = bills.size() - 1; i >= 0; i--) {
            JSONObject view = billView(state, bills.getJSONObject(i));
            sum += view.getDoubleValue("totalMoney");
            list.add(view);
        }
        JSONObject body = new JSONObject(true);
        body.put("batch_id", batch.getString("batch_id"));
        body.put("create_date", batch.getString("create_date"));
        body.put("sum_money", sum);
        body.put("sum_refund", bills.size());
        if (withBills) {
            body.put("memo", batch.getString("memo"));
            body.put("list", list);
        }
        return body;
    }

    /** A month's page with the month's totals. */
    private static JSONObject monthBody(Call call, String month, List<JSONObject> items) {
        double sum = 0;
        int refunds = 0;
        for (JSONObject item : items) {
            sum += item.containsKey("totalMoney") ? item.getDoubleValue("totalMoney") : item.getDoubleValue("sum_money");
            refunds += item.containsKey("totalMoney") ? 1 : item.getIntValue("sum_refund");
        }
        JSONObject body = call.page(items);
        body.put("monthTime", month);
        body.put("sum_money", sum);
        body.put("sum_refund", refunds);
        return body;
    }
}
