/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Travel orders and express: /mobile/tripapply/trafficOrderList, hotelOrderList
 * (a user's seeded orders, of one trip when tripapply_id is sent), trafficOrderDetail and
 * hotelOrderDetail (the order's page as the JSON field "webviewContent", its "create expense" link
 * the app's http://fingertip/?module=ctrip pseudo-address), createCostFromTrafficOrder,
 * createCostFromHotelOrder; /mobile/logistics/searchAuthorize (the express portal is open to every
 * user) and /mobile/express/createCost (a shipment of the portal made an expense). An order or a
 * shipment becomes one expense in its owner's expense list; its "cid" remembers which.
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
import cn.dranevex.cloudrefund.server.RefundServer.Raw;

final class OrderApi {

    private static final List<String> FLIGHT_FIELDS = Arrays.asList("id", "flight_addr_str", "first_time_leave",
            "first_flight", "second_time_leave", "second_flight", "status", "total_money", "personal", "currency");
    private static final List<String> HOTEL_FIELDS = Arrays.asList("id", "hotel_name", "room_name", "checkin_time",
            "checkout_time", "count", "status", "total_money", "personal", "currency");

    private OrderApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();
        orders(server, "/mobile/tripapply/trafficOrderList", state.flightOrders, FLIGHT_FIELDS);
        orders(server, "/mobile/tripapply/hotelOrderList", state.hotelOrders, HOTEL_FIELDS);

        server.route("/mobile/tripapply/trafficOrderDetail", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject order = order(state, state.flightOrders, call);
                return page(state, order, order.getString("flight_addr_str"), new String[][]{
                        {"航程", order.getString("flight_addr_str")},
                        {"去程", order.getString("first_time_leave") + " " + order.getString("first_flight")},
                        {"返程", order.getString("second_time_leave") == null ? null
                                : order.getString("second_time_leave") + " " + order.getString("second_flight")}});
            }
        });

        server.route("/mobile/tripapply/hotelOrderDetail", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject order = order(state, state.hotelOrders, call);
                return page(state, order, order.getString("hotel_name"), new String[][]{
                        {"房型", order.getString("room_name") + " × " + order.getString("count")},
                        {"入住", order.getString("checkin_time")},
                        {"离店", order.getString("checkout_time")}});
            }
        });

        server.route("/mobile/tripapply/createCostFromTrafficOrder", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject order = order(state, state.flightOrders, call);
                return toCost(state, call, order, "101", order.getString("first_time_leave"), order.getString("dest"),
                        "机票 " + order.getString("flight_addr_str") + " " + order.getString("first_flight"));
            }
        });

        server.route("/mobile/tripapply/createCostFromHotelOrder", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject order = order(state, state.hotelOrders, call);
                return toCost(state, call, order, "200", order.getString("checkin_time"), order.getString("city"),
                        "住宿 " + order.getString("hotel_name") + " " + order.getString("room_name"));
            }
        });

        server.route("/mobile/logistics/searchAuthorize", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject body = new JSONObject(true);
                body.put("authorized", true);
                body.put("token", state.issueToken("express", call.session.user));
                return body;
            }
        });

        server.route("/mobile/express/createCost", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject shipment = ServerState.find(state.shipments, "orderid", call.require("order_id"));
                if (shipment == null || !call.uid().equals(shipment.getString("uid"))) {
                    throw new ApiException(-1, "快递单不存在");
                }
                return toCost(state, call, shipment, "500", shipment.getString("date"), shipment.getString("dest"),
                        "快递 " + shipment.getString("company") + " " + shipment.getString("orderid") + " "
                                + shipment.getString("from") + "→" + shipment.getString("to"));
            }
        });
    }

    /** An order list: the caller's orders (of one trip, when tripapply_id is sent), newest first. */
    private static void orders(RefundServer server, String path, final JSONArray orders, final List<String> fields) {
        final ServerState state = server.state();
        server.route(path, Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                String trip = call.get("tripapply_id");
                List<JSONObject> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JSONObject order = orders.getJSONObject(i);
                    if (call.uid().equals(order.getString("uid"))
                            && (trip == null || trip.isEmpty() || trip.equals(order.getString("tripapply_id")))) {
                        JSONObject view = new JSONObject(true);
                        for (String field : fields) {
                            view.put(field, order.get(field));
                        }
                        view.put("has_cost", hasCost(state, order));
                        list.add(view);
                    }
                }
                return call.page(list);
            }
        });
    }

    private static JSONObject order(ServerState state, JSONArray orders, Call call) throws ApiException {
        JSONObject order = ServerState.find(orders, "id", call.require("order_id"));
        if (order == null || !call.uid().equals(order.getString("uid"))) {
            throw new ApiException(-1, "订单不存在");
        }
        return order;
    }

    /** Whether an order's expense still exists. */
    private static boolean hasCost(ServerState state, JSONObject order) {
        return ServerState.find(state.costs, "cid", order.getString("cid")) != null;
    }

    /** The order's page, carried in the JSON field webviewContent (CtripOrderInfo). */
    private static Raw page(ServerState state, JSONObject order, String title, String[][] rows) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"></head><body>");
        html.append("<h3>").append(title).append("</h3><table>");
        for (String[] row : rows) {
            if (row[1] != null) {
                html.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td></tr>");
            }
        }
        html.append("<tr><td>金额</td><td>").append(order.getString("currency"))
                .append(String.format("%.2f", order.getDoubleValue("total_money"))).append("</td></tr>");
        html.append("<tr><td>状态</td><td>").append(order.getString("status")).append("</td></tr></table>");
        html.append(hasCost(state, order) ? "<p>已生成费用</p>"
                : "<p><a href=\"http://fingertip/?module=ctrip&order_id=" + order.getString("id") + "\">生成费用</a></p>");
        html.append("</body></html>");
        JSONObject reply = RefundServer.envelope(0, "操作成功", null);
        reply.put("webviewContent", html.toString());
        return new Raw("application/json;charset=UTF-8", JSON.toJSONString(reply));
    }

    /** A new expense of the caller from an order or shipment, once (CostNetBean). */
    private static JSONObject toCost(ServerState state, Call call, JSONObject order, String costType, String date,
                                     String city, String remark) throws ApiException {
        if (hasCost(state, order)) {
            throw new ApiException(-1, "该订单已生成费用");
        }
        String money = String.valueOf(order.getDoubleValue(order.containsKey("money") ? "money" : "total_money"));
        JSONObject json = new JSONObject(true);
        json.put("cost_type", costType);
        json.put("num", money);
        json.put("date", date == null ? ServerState.today() : date.substring(0, 10));
        json.put("address", city);
        json.put("remark", remark);
        json.put("currency_type", state.company.getString("base_currency"));
        json.put("apply_money_original", money);
        json.put("exchange_rate", "1");
        JSONObject cost = CostApi.stored(state, call.uid(), null, json);
        cost.put("with_order", true);
        state.costs.add(cost);
        order.put("cid", cost.getString("cid"));
        call.message = "费用已生成";
        return CostApi.view(cost);
    }
}
