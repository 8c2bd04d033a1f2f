/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Messages: /mobile/message/messageGroup, list, messageDetail (an HTML page, never
 * JSON). Each user has their own messages, grouped by type; reading one marks it read. A message's
 * page hands the message to the app's JavaScript bridge (JavascriptInterface.showMsg), which opens
 * the reimbursement, trip or claim its refundId names. New messages (send) are also queued as
 * pushes to the addressee's devices (their log-in alias).
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;
import cn.dranevex.cloudrefund.server.RefundServer.Raw;

final class MessageApi {

    /** Message groups by type: name and icon. */
    private static final String[][] GROUPS = {
            {"1", "报销消息", "msg_refund"},
            {"2", "审批提醒", "msg_approve"},
            {"3", "差旅消息", "msg_travel"},
            {"4", "理赔消息", "msg_claim"},
            {"5", "系统通知", "msg_system"}};

    /** msgType (MessageType.formatType) 1..16 -> its group. */
    private static final int[] GROUP_OF_TYPE = {0, 1, 1, 1, 1, 2, 5, 5, 5, 1, 5, 2, 3, 3, 4, 4, 3};

    /** Types whose page leads to the item its refundId names (System and Extend show text or a link). */
    private static final List<Integer> LINKED_TYPES = Arrays.asList(1, 2, 3, 4, 5, 11, 12, 13, 14, 15, 16);

    private MessageApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/message/messageGroup", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray list = new JSONArray();
                for (String[] group : GROUPS) {
                    JSONObject latest = null;
                    int unread = 0;
                    for (JSONObject message : of(state, call.uid(), group[0])) {
                        latest = latest == null ? message : latest;
                        unread += message.getIntValue("status") == 1 ? 0 : 1;
                    }
                    if (latest == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", group[0]);
                    item.put("type", Integer.parseInt(group[0]));
                    item.put("msgType", latest.getIntValue("msgType"));
                    item.put("msgTitle", group[1]);
                    item.put("msgContent", latest.getString("msgTitle"));
                    item.put("createTime", latest.getString("createTime"));
                    item.put("icon", call.baseUrl + "/static/icon/" + group[2] + ".png");
                    item.put("number", unread);
                    item.put("status", unread > 0 ? 0 : 1);
                    list.add(item);
                }
                return HomeApi.listBody(list);
            }
        });

        // Newest first, paged by the id of the last message shown.
        server.route("/mobile/message/list", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                long lastId = CostApi.parseId(call.get("last_id"));
                int pageSize = CostApi.parsePageSize(call.get("page_size"));
                JSONArray list = new JSONArray();
                for (JSONObject message : of(state, call.uid(), call.get("type"))) {
                    if ((lastId == 0 || message.getLongValue("id") < lastId) && list.size() < pageSize) {
                        list.add(view(message, call.baseUrl));
                    }
                }
                return HomeApi.listBody(list);
            }
        });

        server.route("/mobile/message/messageDetail", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject message = ServerState.find(state.messages, "id", call.get("messageId"));
                if (message == null || !call.uid().equals(message.getString("uid"))) {
                    return new Raw("text/html;charset=UTF-8", page("消息不存在", "", "该消息不存在或已被删除。", null));
                }
                message.put("status", 1);
                String link = null;
                if (LINKED_TYPES.contains(message.getIntValue("msgType")) && message.getString("refundId") != null) {
                    link = "<p><a href=\"javascript:void(0)\" onclick='window.JavascriptInterface.showMsg(JSON.stringify("
                            + escape(JSON.toJSONString(view(message, call.baseUrl))) + "))'>查看详情</a></p>";
                }
                return new Raw("text/html;charset=UTF-8", page(message.getString("msgTitle"),
                        message.getString("createTime"), message.getString("msgContent"), link));
            }
        });
    }

    /**
     * A new message to a user (msgType as MessageType.formatType reads it; refundId the rid, trip
     * id or claim number it is about), queued as a push to each of the user's devices.
     */
    static JSONObject send(ServerState state, String uid, int msgType, String title, String content, String refundId) {
        JSONObject message = new JSONObject(true);
        message.put("id", state.newId());
        message.put("uid", uid);
        message.put("type", GROUP_OF_TYPE[msgType]);
        message.put("msgType", msgType);
        message.put("msgTitle", title);
        message.put("msgContent", content);
        message.put("createTime", ServerState.now());
        message.put("status", 0);
        message.put("refundId", refundId);
        state.messages.add(message);
        for (ServerState.Session session : state.sessionsOf(uid)) {
            JSONObject push = new JSONObject(true);
            push.put("alias", session.token);
            push.put("uid", uid);
            push.put("message", message);
            state.pushes.add(push);
        }
        return message;
    }

    /** A user's messages of a group (all groups when type is empty), newest first. */
    private static List<JSONObject> of(ServerState state, String uid, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            JSONObject message = state.messages.getJSONObject(i);
            if (uid.equals(message.getString("uid"))
                    && (type == null || type.isEmpty() || type.equals(message.getString("type")))) {
                list.add(message);
            }
        }
        return list;
    }

    /** The Message the app reads: without the addressee, with the icon of its group. */
    private static JSONObject view(JSONObject message, String baseUrl) {
        JSONObject view = new JSONObject(true);
        view.putAll(message);
        view.remove("uid");
        String icon = GROUPS[message.getIntValue("type") - 1][2];
        view.put("icon", baseUrl + "/static/icon/" + icon + ".png");
        return view;
    }

    private static String page(String title, String time, String content, String link) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body>"
                + "<h3>" + escape(title) + "</h3>"
                + "<p style=\"color:#999\">" + escape(time) + "</p>"
                + "<p>" + escape(content) + "</p>"
                + (link != null ? link : "")
                + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&#39;");
    }
}
