/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Log-in and account endpoints: /mobile/user/supportEmailLogin, logout, forgetPwd,
 * updatePwd, checkPwd, getUserInfo, /mobile/system/upgrade, and the contact page
 * /message/contactus.html; plus the module icons the log-in reply points at.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;

final class AccountApi {

    /** The default password an account starts with (and is reset to); the app forces a change. */
    static final String DEFAULT_PASSWORD = "123456";

    /** What the app's password screen allows: 6-12 visible ASCII, not letters, digits or signs only. */
    private static final String PASSWORD_RULE =
            "^(?!([a-zA-Z]+|\\d+|[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7b-\\x7e]+)$)[\\x21-\\x7e]{6,12}$";

    private static final String[] PUBLIC_USER_FIELDS = {"uid", "uname", "email", "roles", "employeeId",
            "phoneNum", "departmentName", "passportFirstName", "passportLastName"};

    private AccountApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();

        server.route("/mobile/user/supportEmailLogin", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String username = call.require("username");
                String password = state.decrypt(call.require("password"));
                JSONObject user = state.userByLogin(username);
                if (user == null || password == null || !password.equals(user.getString("password"))) {
                    throw new ApiException(-1, "用户名或密码错误");
                }
                String uid = user.getString("uid");
                String token = call.get("token");
                boolean kicked = "1".equals(call.get("kicked"));
                for (ServerState.Session other : state.sessionsOf(uid)) {
                    boolean sameDevice = token != null && !token.isEmpty() && token.equals(other.token);
                    if (sameDevice) {
                        state.sessions.remove(other.jsid);
                    } else if (!kicked) {
                        throw new ApiException(1000, "您的账号已在其他设备登录，继续登录将使其下线，是否继续？");
                    }
                }
                state.endSessions(uid, 1001, "您的账号已在其他设备登录，您已被迫下线", null);
                ServerState.Session session = state.openSession(user, token);
                call.message = "登录成功";
                return loginBody(state, user, session.jsid, call.baseUrl);
            }
        });

        server.route("/mobile/user/logout", Access.FREE, new Handler() {
            @Override
            public Object handle(Call call) {
                // Always succeeds: the app goes to the login screen only after this reply.
                if (call.session != null) {
                    state.sessions.remove(call.session.jsid);
                }
                call.message = "已退出登录";
                return null;
            }
        });

        server.route("/mobile/user/forgetPwd", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String email = call.require("email").trim();
                JSONObject user = state.userByLogin(email);
                if (user == null || !email.equalsIgnoreCase(user.getString("email"))) {
                    throw new ApiException(-1, "该邮箱未注册");
                }
                user.put("password", DEFAULT_PASSWORD);
                state.endSessions(user.getString("uid"), 1014, "密码已重置，请重新登录", null);
                state.sendMail(user.getString("email"), "密码重置",
                        user.getString("uname") + "，您好：您的密码已重置为初始密码 " + DEFAULT_PASSWORD
                                + "，请登录后立即修改。");
                call.message = "密码重置邮件已发送至 " + user.getString("email") + "，请查收";
                return null;
            }
        });

        server.route("/mobile/user/updatePwd", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                JSONObject user = call.session.user;
                String oldPassword = state.decrypt(call.require("oldPassword"));
                String password = state.decrypt(call.require("password"));
                String repeat = state.decrypt(call.require("repeatPassword"));
                if (oldPassword == null || !oldPassword.equals(user.getString("password"))) {
                    throw new ApiException(-1, "原密码错误");
                }
                if (password == null || !password.equals(repeat)) {
                    throw new ApiException(1004, "两次输入的新密码不一致");
                }
                if (!password.matches(PASSWORD_RULE)) {
                    throw new ApiException(-1, "新密码须为6-12位字母、数字、符号中至少两种的组合");
                }
                if (password.equals(oldPassword)) {
                    throw new ApiException(-1, "新密码不能与原密码相同");
                }
                user.put("password", password);
                state.endSessions(user.getString("uid"), 1014, "密码已修改，请重新登录", call.session);
                call.message = "密码修改成功";
                return null;
            }
        });

        server.route("/mobile/user/checkPwd", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                String password = state.decrypt(call.require("password"));
                if (password == null || !password.equals(call.session.user.getString("password"))) {
                    throw new ApiException(1015, "密码错误");
                }
                call.message = "密码正确";
                return null;
            }
        });

        server.route("/mobile/user/getUserInfo", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject body = new JSONObject(true);
                body.put("companyName", state.company.getString("name"));
                body.put("companyTax", state.company.getString("tax"));
                body.put("companyQrCode", state.company.getString("qr_code"));
                JSONObject address = call.session.user.getJSONObject("address");
                if (address != null) {
                    body.putAll(address);
                }
                return body;
            }
        });

        server.route("/mobile/system/upgrade", Access.FREE, new Handler() {
            @Override
            public Object handle(Call call) {
                JSONObject body = new JSONObject(true);
                body.put("version", state.upgrade.getString("version"));
                body.put("content", state.upgrade.getString("content"));
                body.put("url", state.upgrade.getString("url"));
                // Forced when the asking app is older than the lowest supported version.
                body.put("force", ServerState.isOlder(call.get("version"), state.upgrade.getString("min_version")));
                return body;
            }
        });

        server.page("/message/contactus.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                boolean withQrCode = !"1".equals(RefundServer.parseForm(query).get("type"));
                JSONObject s = state.service;
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                        + "<title>联系我们</title></head><body>"
                        + "<h3>联系我们</h3>"
                        + "<p>客服电话：<a href=\"tel:" + s.getString("hotline") + "\">" + s.getString("hotline") + "</a></p>"
                        + "<p>客服邮箱：<a href=\"mailto:" + s.getString("email") + "\">" + s.getString("email") + "</a></p>"
                        + "<p>服务时间：" + s.getString("hours") + "</p>"
                        + (withQrCode ? "<p>微信公众号：" + s.getString("wechat") + "</p>" : "")
                        + "</body></html>";
                RefundServer.send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });

        server.page("/static/icon/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A plain square whose colour follows the icon's name.
                String name = exchange.getRequestURI().getPath();
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
                for (int x = 0; x < 96; x++) {
                    for (int y = 0; y < 96; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                RefundServer.send(exchange, 200, "image/png", png.toByteArray());
            }
        });
    }

    /** LoginUser (API.md 6.1) with the session id and the user's part of the module tree. */
    static JSONObject loginBody(ServerState state, JSONObject user, String jsid, String baseUrl) {
        JSONObject body = new JSONObject(true);
        for (String field : PUBLIC_USER_FIELDS) {
            body.put(field, user.get(field));
        }
        body.put("jsid", jsid);
        body.put("company_id", state.company.getString("id"));
        body.put("companyBelongName", state.company.getString("name"));
        putApprover(body, "next_approver", state.userById(user.getString("next_approver")));
        putApprover(body, "trip_next_approver", state.userById(user.getString("trip_next_approver")));
        body.put("base_currency", state.baseCurrency());
        JSONArray costCenters = user.getJSONArray("cost_centers");
        body.put("userCostCenters", costCenters != null ? costCenters : new JSONArray());
        int roles = user.getIntValue("roles");
        JSONObject authority = new JSONObject(true);
        authority.put("tile_list", modulesFor(state.modules.getJSONArray("tile_list"), roles, baseUrl));
        authority.put("entrance_list", modulesFor(state.modules.getJSONArray("entrance_list"), roles, baseUrl));
        body.put("authority", authority);
        return body;
    }

    private static void putApprover(JSONObject body, String prefix, JSONObject approver) {
        body.put(prefix + "_id", approver != null ? approver.getString("uid") : null);
        body.put(prefix + "_name", approver != null ? approver.getString("uname") : null);
        body.put(prefix + "_email", approver != null ? approver.getString("email") : null);
    }

    /**
     * The modules a user's role bits open (a module's "roles": any of its bits, 0 = everyone); a
     * module's "audit_flag", "function_flag" (default true) and "yfy_flag" (default false) pass on.
     */
    private static JSONArray modulesFor(JSONArray modules, int roles, String baseUrl) {
        JSONArray list = new JSONArray();
        if (modules == null) {
            return list;
        }
        for (int i = 0; i < modules.size(); i++) {
            JSONObject seed = modules.getJSONObject(i);
            int needed = seed.getIntValue("roles");
            if (needed != 0 && (needed & roles) == 0) {
                continue;
            }
            JSONObject module = new JSONObject(true);
            module.put("id", seed.getIntValue("id"));
            module.put("module", seed.getString("module"));
            module.put("name", seed.getString("name"));
            module.put("icon", baseUrl + "/static/icon/" + seed.getString("icon") + ".png");
            module.put("url", seed.containsKey("url") ? seed.getString("url") : "");
            module.put("audit_flag", !seed.containsKey("audit_flag") || seed.getBooleanValue("audit_flag"));
            module.put("function_flag", !seed.containsKey("function_flag") || seed.getBooleanValue("function_flag"));
            module.put("message", "");
            module.put("count", 0);
            module.put("yfy_flag", seed.getBooleanValue("yfy_flag"));
            module.put("tile_list", modulesFor(seed.getJSONArray("tile_list"), roles, baseUrl));
            module.put("entrance_list", modulesFor(seed.getJSONArray("entrance_list"), roles, baseUrl));
            list.add(module);
        }
        return list;
    }
}
