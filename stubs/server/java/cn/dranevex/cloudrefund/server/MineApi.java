/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * The "mine" tab and company data:
 * /mobile/user/getUserCostCenters, updatePassportInfo (Latin letters and spaces, as the form
 * keeps), updateAddress (codes from the area list, their names looked up), feedback (kept, at
 * most 100 characters), /static/js/area.json (the area list in the envelope; the app posts to it
 * like any call) and /mobile/approver/systemCount (the company's figures from the users and
 * reimbursements, for approvers and final approvers).
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class MineApi {

    private static final long DAY = 24L * 3600 * 1000;

    private MineApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/user/getUserCostCenters", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray centers = call.session.user.getJSONArray("cost_centers");
                return centers != null ? centers : new JSONArray();
            }
        });

        server.route("/mobile/user/updatePassportInfo", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String first = call.require("passportFirstName").trim();
                String last = call.require("passportLastName").trim();
                if (!first.matches("[A-Za-z ]+") || !last.matches("[A-Za-z ]+")) {
                    throw new ApiException(-1, "护照姓名只能填写英文字母");
                }
                call.session.user.put("passportFirstName", first.toUpperCase());
                call.session.user.put("passportLastName", last.toUpperCase());
                call.message = "保存成功";
                return null;
            }
        });

        server.route("/mobile/user/updateAddress", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject province = area(state.areas, call.require("provinceCode"));
                JSONObject city = province == null ? null : area(province.getJSONArray("cs"), call.require("cityCode"));
                JSONObject county = city == null ? null : area(city.getJSONArray("cs"), call.require("countyCode"));
                if (county == null) {
                    throw new ApiException(-1, "请选择正确的省、市、区");
                }
                String detail = call.get("detailAddress") == null ? "" : call.get("detailAddress").trim();
                if (detail.isEmpty()) {
                    throw new ApiException(-1, "请填写详细地址");
                }
                JSONObject address = new JSONObject(true);
                address.put("provinceCode", province.getIntValue("c"));
                address.put("provinceName", province.getString("n"));
                address.put("cityCode", city.getIntValue("c"));
                address.put("cityName", city.getString("n"));
                address.put("countyCode", county.getIntValue("c"));
                address.put("countyName", county.getString("n"));
                address.put("detailAddress", detail);
                call.session.user.put("address", address);
                call.message = "地址已保存";
                return null;
            }
        });

        server.route("/mobile/user/feedback", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String content = call.require("content").trim();
                if (content.length() > 100) {
                    throw new ApiException(-1, "反馈内容不能超过100字");
                }
                JSONObject feedback = new JSONObject(true);
                feedback.put("uid", call.uid());
                feedback.put("content", content);
                feedback.put("createTime", ServerState.now());
                state.feedback.add(feedback);
                call.message = "感谢您的反馈";
                return null;
            }
        });

        server.route("/static/js/area.json", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Call call) {
                return state.areas;
            }
        });

        server.route("/mobile/approver/systemCount", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                if ((call.session.user.getIntValue("roles") & (ApprovalApi.APPROVER | ApprovalApi.FINAL_APPROVER)) == 0) {
                    throw new ApiException(-1, "您没有查看企业数据的权限");
                }
                double money = 0;
                int submitted = 0;
                int passed = 0;
                float shortest = 0;
                float longest = 0;
                for (int i = 0; i < state.refunds.size(); i++) {
                    JSONObject refund = state.refunds.getJSONObject(i);
                    if (refund.getString("submittedAt") == null) {
                        continue;
                    }
                    submitted++;
                    money += Double.parseDouble(RefundApi.view(state, refund).getString("total_money"));
                    if (refund.getIntValue("status") >= 20 && refund.getString("approvedAt") != null) {
                        passed++;
                        float days = days(refund.getString("submittedAt"), refund.getString("approvedAt"));
                        shortest = passed == 1 ? days : Math.min(shortest, days);
                        longest = Math.max(longest, days);
                    }
                }
                JSONObject body = new JSONObject(true);
                body.put("registerNum", state.users.size());
                body.put("accessNum", state.logins);
                body.put("totalMoney", money);
                body.put("totalRefundNum", submitted);
                body.put("sucRefundNum", passed);
                body.put("shortestDateNum", shortest);
                body.put("longestDateNum", longest);
                body.put("startTime", (int) days(state.company.getString("start_date") + " 00:00", ServerState.now()));
                return body;
            }
        });
    }

    /** An entry of an area list by its code. */
    private static JSONObject area(JSONArray list, String code) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getString("c").equals(code.trim())) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Days between two "yyyy-MM-dd HH:mm" times, to two decimals. */
    private static float days(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long millis = format.parse(to).getTime() - format.parse(from).getTime();
            return Math.round(millis * 100f / DAY) / 100f;
        } catch (ParseException e) {
            return 0;
        }
    }
}
