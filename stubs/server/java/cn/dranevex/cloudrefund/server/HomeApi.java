/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Home screen endpoints: /mobile/system/banners, /mobile/common/approveAccount,
 * the reference lists /mobile/param/init, costTypes, cities, projects, currency, and the benefits
 * portal token /mobile/claims/getClaimsToken.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class HomeApi {

    private HomeApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/system/banners", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < state.banners.size(); i++) {
                    JSONObject banner = state.banners.getJSONObject(i);
                    JSONObject ad = new JSONObject(true);
                    ad.put("img_url", call.baseUrl + "/static/icon/" + banner.getString("icon") + ".png");
                    ad.put("skip_url", banner.getString("link"));
                    list.add(ad);
                }
                return listBody(list);
            }
        });

        server.route("/mobile/common/approveAccount", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                String uid = call.session.user.getString("uid");
                int refunds = 0;
                for (int i = 0; i < state.refunds.size(); i++) {
                    if (uid.equals(state.refunds.getJSONObject(i).getString("nextApproverId"))) {
                        refunds++;
                    }
                }
                int trips = 0;
                for (int i = 0; i < state.trips.size(); i++) {
                    JSONObject apply = state.trips.getJSONObject(i).getJSONObject("trip_apply");
                    if (apply != null && uid.equals(apply.getString("nextApproverId"))) {
                        trips++;
                    }
                }
                JSONObject body = new JSONObject(true);
                body.put("refund_count", refunds);
                body.put("trip_count", trips);
                return body;
            }
        });

        // Asked with or without a session (ParamModel.getVersion); the lists need one.
        server.route("/mobile/param/init", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject body = new JSONObject(true);
                body.put("company_id", state.company.getString("id"));
                body.put("city", state.versions.getLongValue("city"));
                body.put("project", state.versions.getLongValue("project"));
                body.put("cost_type", state.versions.getLongValue("cost_type"));
                body.put("currency", state.versions.getLongValue("currency"));
                return body;
            }
        });
        list(server, "/mobile/param/costTypes", state.costTypes);
        list(server, "/mobile/param/cities", state.cities);
        list(server, "/mobile/param/projects", state.projects);
        list(server, "/mobile/param/currency", state.currencies);

        server.route("/mobile/claims/getClaimsToken", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject body = new JSONObject(true);
                body.put("access_token", state.issueToken("claims", call.session.user));
                return body;
            }
        });
    }

    /** A reference list as {list: [...]}. */
    private static void list(RefundServer server, String path, final JSONArray items) {
        server.route(path, Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                return listBody(items);
            }
        });
    }

    static JSONObject listBody(JSONArray list) {
        JSONObject body = new JSONObject(true);
        body.put("list", list);
        return body;
    }
}
