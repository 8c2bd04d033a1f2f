/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Trip applications: /mobile/tripapply/unsubmitList, submitedList (type=1: the
 * ones a reimbursement may link), associatedList, unsubmitDetail, submitedDetail, saveTripApply,
 * submitTripApply, submitTransfrom, delTripApply, submitFromList, submitTransformList, recallApply,
 * cancelJourney, getPrintableLink; /mobile/tripcommon/approvalFlow; /mobile/param/trafficType; and
 * /mobile/reimbursement/relateTripApply (a trip linked to or unlinked from a reimbursement).
 *
 * A stored trip is the app's TripApply (trip_apply, travel_personnel, transport_list,
 * accommodation_list) plus its owner's "uid" and its "flow"; drafts have status 0, a submitted one
 * follows ApprovalApi's flow to 20 (approved). The reply fields the app only reads (type, addr_leave,
 * addr_dest, apply_name, show_flow, refund_related, ticket_booked, reserve, ...) are computed here.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class TripApi {

    private TripApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/param/trafficType", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < state.trafficTypes.size(); i++) {
                    list.add(trafficType(state.trafficTypes.getJSONObject(i), call.baseUrl));
                }
                return HomeApi.listBody(list);
            }
        });

        server.route("/mobile/tripapply/unsubmitList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject trip : mine(state, call)) {
                    if (head(trip).getIntValue("status") == 0) {
                        list.add(trip);
                    }
                }
                return call.page(summaries(state, list));
            }
        });

        server.route("/mobile/tripapply/submitedList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                boolean linkable = "1".equals(call.get("type"));
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject trip : mine(state, call)) {
                    int status = head(trip).getIntValue("status");
                    if (linkable ? status == 20 && !head(trip).getBooleanValue("canceled") : status != 0) {
                        list.add(trip);
                    }
                }
                return call.page(summaries(state, list));
            }
        });

        server.route("/mobile/tripapply/associatedList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                List<JSONObject> list = new ArrayList<>();
                String ids = call.get("applicationFormIds");
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    JSONObject trip = byId(state, id.trim());
                    if (trip != null) {
                        list.add(trip);
                    }
                }
                JSONObject body = new JSONObject(true);
                body.put("count", list.size());
                body.put("list", summaries(state, list));
                return body;
            }
        });

        Handler detail = new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                return detail(state, owned(state, call, call.require("tripapply_id")), call);
            }
        };
        server.route("/mobile/tripapply/unsubmitDetail", Access.SESSION, detail);
        server.route("/mobile/tripapply/submitedDetail", Access.SESSION, detail);

        server.route("/mobile/tripapply/saveTripApply", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                call.message = "保存成功";
                return head(save(state, call)).getString("id");
            }
        });

        server.route("/mobile/tripapply/submitTripApply", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                return submit(state, call, checkedSave(state, call), nextApprover(state, call), "提交成功");
            }
        });

        server.route("/mobile/tripapply/submitTransfrom", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject to = ApprovalApi.target(state, call);
                return submit(state, call, checkedSave(state, call), to, "转交成功");
            }
        });

        server.route("/mobile/tripapply/submitFromList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                return submit(state, call, draft(state, call), nextApprover(state, call), "提交成功");
            }
        });

        server.route("/mobile/tripapply/submitTransformList", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject to = ApprovalApi.target(state, call);
                return submit(state, call, draft(state, call), to, "转交成功");
            }
        });

        server.route("/mobile/tripapply/delTripApply", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject trip = draft(state, call);
                state.trips.remove(trip);
                call.message = "删除成功";
                return head(trip).getString("id");
            }
        });

        server.route("/mobile/tripapply/recallApply", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject trip = owned(state, call, call.require("tripapply_id"));
                JSONObject head = head(trip);
                int status = head.getIntValue("status");
                if (status == 0) {
                    throw new ApiException(1032, "出差申请已撤回");
                }
                if (!(status == -1 || status == -2 || status == 10 && head.getIntValue("opstatus") == 0)
                        || head.getBooleanValue("canceled")) {
                    throw new ApiException(1002, "审批人已处理，无法撤回");
                }
                ApprovalApi.recall(new ApprovalApi.Item(trip, true), call.session.user);
                call.message = "撤回成功";
                return head.getString("id");
            }
        });

        server.route("/mobile/tripapply/cancelJourney", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject trip = owned(state, call, call.require("tripapply_id"));
                JSONObject head = head(trip);
                int status = head.getIntValue("status");
                if (head.getBooleanValue("canceled") || status != 10 && status != 20) {
                    throw new ApiException(-1, "该出差申请不能撤销");
                }
                if (linked(state, head.getString("id"), null) || booked(state, head.getString("id"))) {
                    throw new ApiException(-1, "出差申请已关联报销单或已出票，不能撤销");
                }
                ApprovalApi.node(new ApprovalApi.Item(trip, true), call.session.user, "cancel", "撤销行程", null, null);
                head.put("canceled", true);
                head.remove("nextApproverId");
                call.message = "撤销成功";
                return head.getString("id");
            }
        });

        server.route("/mobile/tripapply/getPrintableLink", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject trip = find(state, call.require("tripapply_id"));
                return RefundApi.printLink(state, call, "trip", head(trip).getString("id"));
            }
        });

        server.route("/mobile/tripcommon/approvalFlow", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject trip = find(state, call.require("tripapply_id"));
                JSONObject head = head(trip);
                return ApprovalApi.flowBody(trip.getJSONArray("flow"), head.getString("trip_cause"), head.getString("id"),
                        head.getString("trip_time_begin") + " ~ " + head.getString("trip_time_end"), null, call.baseUrl);
            }
        });

        server.route("/mobile/reimbursement/relateTripApply", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject trip = find(state, call.require("tripapply_id"));
                JSONObject refund = RefundApi.owned(state, call, call.require("rid"));
                String id = head(trip).getString("id");
                List<String> ids = RefundApi.tripIds(refund);
                if ("1".equals(call.get("type"))) {
                    ids.remove(id);
                    call.message = "已取消关联";
                } else if (!ids.contains(id)) {
                    ids.add(id);
                    call.message = "关联成功";
                }
                RefundApi.putTripIds(refund, ids);
                return id;
            }
        });
    }

    static JSONObject head(JSONObject trip) {
        return trip.getJSONObject("trip_apply");
    }

    private static JSONObject byId(ServerState state, String id) {
        for (int i = 0; i < state.trips.size(); i++) {
            if (head(state.trips.getJSONObject(i)).getString("id").equals(id)) {
                return state.trips.getJSONObject(i);
            }
        }
        return null;
    }

    /** A trip, or code 1008. */
    static JSONObject find(ServerState state, String id) throws ApiException {
        JSONObject trip = byId(state, id);
        if (trip == null) {
            throw new ApiException(1008, "出差申请不存在或已被删除");
        }
        return trip;
    }

    /** One of the caller's trips, or code 1008. */
    private static JSONObject owned(ServerState state, Call call, String id) throws ApiException {
        JSONObject trip = find(state, id);
        if (!call.uid().equals(trip.getString("uid"))) {
            throw new ApiException(1008, "出差申请不存在或已被删除");
        }
        return trip;
    }

    /** One of the caller's drafts. */
    private static JSONObject draft(ServerState state, Call call) throws ApiException {
        JSONObject trip = owned(state, call, call.require("tripapply_id"));
        if (head(trip).getIntValue("status") != 0) {
            throw new ApiException(1013, "出差申请已提交");
        }
        return trip;
    }

    /** The caller's own trip approver (none: the trip is approved on submitting). */
    private static JSONObject nextApprover(ServerState state, Call call) {
        return state.userById(call.session.user.getString("trip_next_approver"));
    }

    /** The caller's trips, newest first. */
    private static List<JSONObject> mine(ServerState state, Call call) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = state.trips.size() - 1; i >= 0; i--) {
            if (call.uid().equals(state.trips.getJSONObject(i).getString("uid"))) {
                list.add(state.trips.getJSONObject(i));
            }
        }
        return list;
    }

    /** A new trip or the caller's draft, from the app's trip_apply JSON (TripApply). */
    private static JSONObject save(ServerState state, Call call) throws ApiException {
        JSONObject json = JSON.parseObject(call.require("trip_apply"));
        JSONObject sent = json.getJSONObject("trip_apply");
        if (sent == null) {
            throw new ApiException(-1, "缺少参数：trip_apply");
        }
        String id = sent.getString("id");
        JSONObject trip;
        if (id == null || id.isEmpty()) {
            trip = new JSONObject(true);
            trip.put("uid", call.uid());
            JSONObject head = new JSONObject(true);
            head.put("id", state.newId());
            head.put("status", 0);
            head.put("opstatus", 0);
            head.put("version", "0");
            trip.put("trip_apply", head);
            state.trips.add(trip);
        } else {
            trip = owned(state, call, id);
            if (head(trip).getIntValue("status") != 0) {
                throw new ApiException(1013, "出差申请已提交，不能修改");
            }
        }
        JSONObject head = head(trip);
        for (String key : new String[]{"trip_cause", "trip_time_begin", "trip_time_end", "costcenter", "costorgnum"}) {
            head.put(key, sent.getString(key));
        }
        JSONObject project = sent.getJSONObject("project");
        head.put("project", project == null ? null : ServerState.find(state.projects, "id", project.getString("id")));
        head.put("version", String.valueOf(head.getIntValue("version") + 1));
        JSONObject personnel = json.getJSONObject("travel_personnel");
        trip.put("travel_personnel", personnel != null ? personnel : new JSONObject());
        trip.put("transport_list", withIds(state, json.getJSONArray("transport_list")));
        trip.put("accommodation_list", withIds(state, json.getJSONArray("accommodation_list")));
        return trip;
    }

    private static JSONArray withIds(ServerState state, JSONArray plans) {
        JSONArray list = new JSONArray();
        for (int i = 0; plans != null && i < plans.size(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (plan.getString("id") == null || plan.getString("id").isEmpty()) {
                plan.put("id", state.newId());
            }
            list.add(plan);
        }
        return list;
    }

    /** The form of a trip (stored, or as the app sends it) checked before it is submitted. */
    private static void check(JSONObject trip) throws ApiException {
        JSONObject head = head(trip);
        if (head == null || empty(head.getString("trip_cause")) || empty(head.getString("trip_time_begin"))
                || empty(head.getString("trip_time_end"))) {
            throw new ApiException(-1, "请填写出差事由和出差时间");
        }
        JSONObject personnel = trip.getJSONObject("travel_personnel");
        int travellers = personnel == null ? 0
                : size(personnel.getJSONArray("inside_list")) + size(personnel.getJSONArray("outside_list"));
        if (travellers > 9) {
            throw new ApiException(1031, "出行人数不能超过9人");
        }
        JSONArray plans = trip.getJSONArray("transport_list");
        for (int i = 0; plans != null && i < plans.size(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            JSONObject type = plan.getJSONObject("transport_type");
            if (type != null && type.getBooleanValue("air") && (plan.getJSONObject("addr_leave") == null
                    || plan.getJSONObject("addr_dest") == null || empty(plan.getString("time_leave")))) {
                throw new ApiException(1030, "请完善机票行程的出发地、目的地和出发日期");
            }
        }
    }

    /** The form as the app sends it checked, then saved. */
    private static JSONObject checkedSave(ServerState state, Call call) throws ApiException {
        check(JSON.parseObject(call.require("trip_apply")));
        return save(state, call);
    }

    /** A checked draft submitted (to the approver, or approved when there is none); the reply is its id. */
    private static String submit(ServerState state, Call call, JSONObject trip, JSONObject approver, String message)
            throws ApiException {
        check(trip);
        JSONObject head = head(trip);
        boolean again = trip.getJSONArray("flow") != null;
        head.put("travelCode", "CC" + head.getString("id"));
        head.put("canceled", false);
        ApprovalApi.submit(state, new ApprovalApi.Item(trip, true), call.session.user, approver, again);
        call.message = message;
        return head.getString("id");
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static int size(JSONArray array) {
        return array == null ? 0 : array.size();
    }

    /** Whether a trip is linked to the reimbursement rid (to any, when rid is empty). */
    private static boolean linked(ServerState state, String id, String rid) {
        for (int i = 0; i < state.refunds.size(); i++) {
            JSONObject refund = state.refunds.getJSONObject(i);
            if ((empty(rid) || rid.equals(refund.getString("rid"))) && RefundApi.tripIds(refund).contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a flight has been booked for a trip. */
    private static boolean booked(ServerState state, String id) {
        return ServerState.find(state.flightOrders, "tripapply_id", id) != null;
    }

    /** The list items (TripApplyDetail) of trips. */
    static List<JSONObject> summaries(ServerState state, List<JSONObject> trips) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject trip : trips) {
            list.add(summary(state, trip, null));
        }
        return list;
    }

    /** TripApplyDetail with the fields the app reads only. */
    private static JSONObject summary(ServerState state, JSONObject trip, String rid) {
        JSONObject head = head(trip);
        JSONObject view = new JSONObject(true);
        view.putAll(head);
        String id = head.getString("id");
        JSONArray plans = trip.getJSONArray("transport_list");
        JSONObject first = plans != null && !plans.isEmpty() ? plans.getJSONObject(0) : null;
        JSONArray hotels = trip.getJSONArray("accommodation_list");
        JSONObject hotel = hotels != null && !hotels.isEmpty() ? hotels.getJSONObject(0) : null;
        view.put("type", first != null ? first.getIntValue("journey_type") : 0);
        view.put("addr_leave", first != null ? cityName(first.getJSONObject("addr_leave")) : "");
        view.put("addr_dest", first != null ? cityName(first.getJSONObject("addr_dest"))
                : hotel != null ? cityName(hotel.getJSONObject("city")) : "");
        JSONObject owner = state.userById(trip.getString("uid"));
        view.put("apply_name", owner != null ? owner.getString("uname") : "");
        view.put("show_flow", trip.getJSONArray("flow") != null && !trip.getJSONArray("flow").isEmpty());
        view.put("canceled", head.getBooleanValue("canceled"));
        view.put("signed", head.getBooleanValue("signed"));
        view.put("refund_related", linked(state, id, rid));
        view.put("ticket_booked", booked(state, id));
        view.put("updateFlag", head.getIntValue("status") == 0);
        ApprovalApi.putApprover(state, new ApprovalApi.Item(trip, true), view);
        return view;
    }

    private static String cityName(JSONObject city) {
        return city != null ? city.getString("name") : "";
    }

    /** TripApply for a detail screen; plans may be booked (reserve 1) by the owner once approved. */
    static JSONObject detail(ServerState state, JSONObject trip, Call call) {
        JSONObject view = ServerState.without(trip, ApprovalApi.PRIVATE_KEYS);
        JSONObject head = head(trip);
        boolean bookable = head.getIntValue("status") == 20 && !head.getBooleanValue("canceled")
                && call.uid().equals(trip.getString("uid"));
        view.put("trip_apply", summary(state, trip, call.get("rid")));
        view.put("transport_list", reserved(trip.getJSONArray("transport_list"), bookable, true, call.baseUrl));
        view.put("accommodation_list", reserved(trip.getJSONArray("accommodation_list"), bookable, false, call.baseUrl));
        view.put("jumpType", bookable ? 1 : 0);
        return view;
    }

    private static JSONArray reserved(JSONArray plans, boolean bookable, boolean transport, String baseUrl) {
        JSONArray list = new JSONArray();
        for (int i = 0; plans != null && i < plans.size(); i++) {
            JSONObject plan = new JSONObject(true);
            plan.putAll(plans.getJSONObject(i));
            JSONObject type = plan.getJSONObject("transport_type");
            boolean air = type != null && type.getBooleanValue("air");
            plan.put("reserve", bookable && (!transport || air) ? 1 : 0);
            if (type != null && type.getString("icon") != null && !type.getString("icon").startsWith("http")) {
                plan.put("transport_type", trafficType(type, baseUrl));
            }
            list.add(plan);
        }
        return list;
    }

    /** A TrafficType with its icon's address. */
    private static JSONObject trafficType(JSONObject type, String baseUrl) {
        JSONObject view = new JSONObject(true);
        view.putAll(type);
        String icon = type.getString("icon");
        view.put("icon", icon == null || icon.startsWith("http") ? icon : baseUrl + "/static/icon/" + icon + ".png");
        return view;
    }
}
