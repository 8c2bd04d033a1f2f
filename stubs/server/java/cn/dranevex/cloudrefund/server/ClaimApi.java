/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Insurance claims: /mobile/claims/orderSearch (a claim by oid or by its application
 * number, as a claim message names it), orderRevoke (withdrawn while it waits for review (2) or is
 * returned (4), back to not submitted (1); else 1037) and approvalSearch (its timeline). Claims are
 * seeded with their picture sets; a picture's server_url may be a path on this server.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class ClaimApi {

    private static final String[] PICTURE_SETS = {"requisitionurl", "caseurl", "invoiceurl"};

    private ClaimApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/claims/orderSearch", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                return view(claim(state, call), call.baseUrl);
            }
        });

        server.route("/mobile/claims/orderRevoke", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject claim = claim(state, call);
                if (!"2".equals(claim.getString("state")) && !"4".equals(claim.getString("state"))) {
                    throw new ApiException(1037, "申请单已撤回或已处理，不能撤回");
                }
                claim.put("state", "1");
                flow(claim).add(ApprovalApi.step(call.session.user, "recall", "撤回", null, null));
                call.message = "撤回成功";
                return null;
            }
        });

        server.route("/mobile/claims/approvalSearch", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject claim = claim(state, call);
                return ApprovalApi.flowBody(flow(claim), claim.getString("applyreason"), claim.getString("applicationno"),
                        claim.getString("creationtime"), null, call.baseUrl);
            }
        });
    }

    /** The caller's claim by oid, else by applicationno. */
    private static JSONObject claim(ServerState state, Call call) throws ApiException {
        String oid = call.get("oid");
        JSONObject claim = oid != null && !oid.isEmpty() ? ServerState.find(state.claims, "oid", oid)
                : ServerState.find(state.claims, "applicationno", call.get("applicationno"));
        if (claim == null || !call.uid().equals(claim.getString("uid"))) {
            throw new ApiException(-1, "申请单不存在");
        }
        return claim;
    }

    private static JSONArray flow(JSONObject claim) {
        if (claim.getJSONArray("flow") == null) {
            claim.put("flow", new JSONArray());
        }
        return claim.getJSONArray("flow");
    }

    /** ClaimApplyFormBean: the picture addresses made absolute. */
    private static JSONObject view(JSONObject claim, String baseUrl) {
        JSONObject view = new JSONObject(true);
        view.putAll(claim);
        view.remove("uid");
        view.remove("flow");
        for (String set : PICTURE_SETS) {
            JSONArray pictures = new JSONArray();
            JSONArray seeded = claim.getJSONArray(set);
            for (int i = 0; seeded != null && i < seeded.size(); i++) {
                String url = seeded.getJSONObject(i).getString("server_url");
                JSONObject picture = new JSONObject(true);
                picture.put("server_url", url.startsWith("/") ? baseUrl + url : url);
                pictures.add(picture);
            }
            view.put(set, pictures);
        }
        return view;
    }
}
