/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Single sign-on to the travel services: Ctrip /mobile/tripcommon/ctripAccessData,
 * authorizeLogin, ctripOrder; FBT /mobile/fbt/authorizeInfo, authorizeLogin. A user consents once
 * ("ctrip_authorized", "fbt_authorized" on the user); the Ctrip access user id and app id go out
 * 3DES-encrypted with the key the app's Des3Util holds (SSOModel.postData decrypts them).
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class SsoApi {

    private SsoApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/tripcommon/ctripAccessData", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject user = call.session.user;
                JSONObject ctrip = state.sso.getJSONObject("ctrip");
                String planId = call.get("plan_id");
                boolean fromPlan = planId != null && !planId.isEmpty();
                JSONObject body = new JSONObject(true);
                body.put("accessuserid", des3(state, ctrip.getString("access_user_id")));
                body.put("employeeid", user.getString("employeeId"));
                body.put("appid", des3(state, ctrip.getString("appid")));
                // A booking from a trip plan (type 0 transport, 1 hotel) carries the plan as endorsement.
                body.put("endorsementID", fromPlan ? planId : null);
                body.put("initpage", !fromPlan ? "Home" : "1".equals(call.get("type")) ? "HotelSearch" : "FlightSearch");
                body.put("channel", ctrip.getString("channel"));
                body.put("costCenter1", selectedCostCenter(user));
                body.put("costCenter2", user.getString("departmentName"));
                body.put("callback", ctrip.getString("callback"));
                boolean authorized = user.getBooleanValue("ctrip_authorized");
                body.put("authorized", authorized);
                body.put("token", authorized ? state.issueToken("ctrip", user) : null);
                body.put("login_url", ctrip.getString("login_url"));
                body.put("agreement_url", ctrip.getString("agreement_url"));
                return body;
            }
        });

        server.route("/mobile/tripcommon/authorizeLogin", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                call.session.user.put("ctrip_authorized", true);
                call.message = "授权成功";
                return null;
            }
        });

        server.route("/mobile/tripcommon/ctripOrder", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject user = call.session.user;
                if (!user.getBooleanValue("ctrip_authorized")) {
                    call.message = "未授权携程，无订单可同步";
                    return null;
                }
                user.put("ctrip_synced", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                call.message = "携程订单已同步";
                return null;
            }
        });

        server.route("/mobile/fbt/authorizeInfo", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                return fbtInfo(state, call.session.user);
            }
        });

        server.route("/mobile/fbt/authorizeLogin", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                call.session.user.put("fbt_authorized", true);
                call.message = "授权成功";
                return fbtInfo(state, call.session.user);
            }
        });
    }

    /** AuthorizeInfo: the agreement until the user consents, then a token and the FBT pages. */
    private static JSONObject fbtInfo(ServerState state, JSONObject user) {
        JSONObject fbt = state.sso.getJSONObject("fbt");
        boolean authorized = user.getBooleanValue("fbt_authorized");
        JSONObject body = new JSONObject(true);
        body.put("authorized", authorized);
        body.put("agreementContent", fbt.getString("agreement"));
        if (authorized) {
            // The app opens these pages as they are (SSOWebViewActivity), so they carry the token.
            String token = state.issueToken("fbt", user);
            body.put("token", token);
            body.put("login_url", fbt.getString("login_url") + "?token=" + token);
            body.put("order_url", fbt.getString("order_url") + "?token=" + token);
            body.put("airTicketBookUrl", fbt.getString("air_url") + "?token=" + token);
            body.put("hotelBookUrl", fbt.getString("hotel_url") + "?token=" + token);
            body.put("callback", fbt.getString("callback"));
        }
        return body;
    }

    private static String selectedCostCenter(JSONObject user) {
        JSONArray centers = user.getJSONArray("cost_centers");
        for (int i = 0; centers != null && i < centers.size(); i++) {
            if (centers.getJSONObject(i).getBooleanValue("selected")) {
                return centers.getJSONObject(i).getString("costCenter");
            }
        }
        return null;
    }

    /** What the app's Des3Util.decode reads: DESede/CBC/PKCS5Padding, Base64. */
    private static String des3(ServerState state, String text) {
        try {
            Base64.Decoder base64 = Base64.getDecoder();
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DESede").generateSecret(
                            new DESedeKeySpec(base64.decode(state.sso.getString("des3_key")))),
                    new IvParameterSpec(base64.decode(state.sso.getString("des3_iv"))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
