/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * The server's state, in memory: what seed.json holds (company, users with their passwords and
 * roles, the module tile tree, reference data, banners, single-sign-on settings, budgets, the current
 * app release, reimbursements, trip applications, expenses, messages, bill batches, travel orders,
 * shipments, claims, traffic types and the area list) plus the sessions, the uploaded pictures, the
 * tokens issued, the mails and pushes sent and the feedback received. An item waits in the inbox
 * of the user its "nextApproverId" names; whoever moves it on changes or clears that field. It also
 * holds the RSA private key (server_private_key.pem) whose public half the app carries in
 * RSAUtilNew. Callers hold the lock of this object (RefundServer does per request).
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class ServerState {

    /** A logged-in device. An ended session answers its end code once, then is gone. */
    public static class Session {
        public final String jsid;
        public final JSONObject user;
        /** The device's push alias sent with the login; the same alias is the same device. */
        public final String token;
        int endCode;
        String endMessage;

        Session(String jsid, JSONObject user, String token) {
            this.jsid = jsid;
            this.user = user;
            this.token = token;
        }
    }

    public final JSONObject company;
    public final JSONObject service;
    public final JSONObject upgrade;
    public final JSONArray users;
    public final JSONObject modules;
    public final JSONObject versions;
    public final JSONArray currencies;
    public final JSONArray costTypes;
    public final JSONArray cities;
    public final JSONArray projects;
    public final JSONArray banners;
    /** Single sign-on: the 3DES key and vector shared with the app (Des3Util), Ctrip and FBT settings. */
    public final JSONObject sso;
    /** Upper limit of one expense in base currency, by cost type id (over it: code 1100). */
    public final JSONObject budgets;
    /** Reimbursements (RefundBean shape plus the owner's "uid"). */
    public final JSONArray refunds;
    /** Trip applications (TripApply shape plus the owner's "uid"). */
    public final JSONArray trips;
    /**
     * Expenses (CostNetBean shape plus "uid", "rid", "hidden", "repeatId"), oldest first; seeded
     * ones are written in the app's cost JSON and expanded by CostApi.
     */
    public final List<JSONObject> costs = new ArrayList<>();
    /** Messages (Message shape plus the addressee's "uid"), oldest first. */
    public final JSONArray messages;
    /** Bill batches: {batch_id, create_date, memo, uid, bills: [{rid, receive_date, scannedSerialNumber, state}]}. */
    public final JSONArray batches;
    /** Flight and hotel orders (FlightOrder / HotelOrder shape plus "uid", "tripapply_id" and the expense facts). */
    public final JSONArray flightOrders;
    public final JSONArray hotelOrders;
    /** Shipments of the express portal: {orderid, type, uid, company, number, money, date, ...}. */
    public final JSONArray shipments;
    /** Insurance claims (ClaimApplyFormBean shape plus "uid" and "flow"). */
    public final JSONArray claims;
    /** Traffic types of transport plans (TrafficType shape, "icon" a name under /static/icon/). */
    public final JSONArray trafficTypes;
    /** Provinces, cities and counties: [{n, c, cs: [{n, c, cs: [{n, c}]}]}]. */
    public final JSONArray areas;
    /** Uploaded and seeded files by server_id: {server_id, server_url, fileName, createTime, ...}. */
    public final Map<String, JSONObject> bills = new LinkedHashMap<>();
    /** The bytes of the uploaded and seeded files, by server_id. */
    public final Map<String, byte[]> billFiles = new LinkedHashMap<>();
    /** Feedback received: {uid, content, createTime}. */
    public final List<JSONObject> feedback = new ArrayList<>();
    /** Pushes sent for new messages: {alias, uid, message}. */
    public final List<JSONObject> pushes = new ArrayList<>();
    /** Log-ins since start (company statistics). */
    public int logins;
    /** Tokens issued to other services: token -> {kind, uid}. */
    public final Map<String, JSONObject> tokens = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Mails the server has sent: {to, subject, text}. */
    public final List<JSONObject> outbox = new ArrayList<>();

    private final PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();
    /** Sessions of this run start with it; another run's jsid is answered 1006. */
    private final String jsidPrefix;
    private long lastId = 50000;

    ServerState(JSONObject seed, PrivateKey privateKey) {
        company = seed.getJSONObject("company");
        service = seed.getJSONObject("service");
        upgrade = seed.getJSONObject("upgrade");
        users = seed.getJSONArray("users");
        modules = seed.getJSONObject("modules");
        versions = seed.getJSONObject("versions");
        currencies = seed.getJSONArray("currencies");
        costTypes = seed.getJSONArray("cost_types");
        cities = seed.getJSONArray("cities");
        projects = seed.getJSONArray("projects");
        banners = seed.getJSONArray("banners");
        sso = seed.getJSONObject("sso");
        budgets = seed.getJSONObject("budgets");
        refunds = seed.getJSONArray("refunds");
        trips = seed.getJSONArray("trips");
        for (Object cost : array(seed, "costs")) {
            costs.add((JSONObject) cost);
        }
        messages = array(seed, "messages");
        batches = array(seed, "batches");
        flightOrders = array(seed, "flight_orders");
        hotelOrders = array(seed, "hotel_orders");
        shipments = array(seed, "shipments");
        claims = array(seed, "claims");
        trafficTypes = array(seed, "traffic_types");
        areas = array(seed, "areas");
        this.privateKey = privateKey;
        jsidPrefix = "S" + hex(4) + "-";
    }

    private static JSONArray array(JSONObject seed, String key) {
        JSONArray array = seed.getJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    static ServerState fromSeed() throws IOException {
        JSONObject seed = JSON.parseObject(resource("seed.json"));
        String pem = resource("server_private_key.pem")
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        ServerState state;
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            state = new ServerState(seed, key);
        } catch (Exception e) {
            throw new IOException("bad private key", e);
        }
        // Seeded files: their bytes are the resource named in "file"; PictureApi gives them their address.
        for (Object bill : array(seed, "bills")) {
            JSONObject seeded = (JSONObject) bill;
            state.bills.put(seeded.getString("server_id"), seeded);
            state.billFiles.put(seeded.getString("server_id"), resourceBytes((String) seeded.remove("file")));
        }
        return state;
    }

    private static String resource(String name) throws IOException {
        return new String(resourceBytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] resourceBytes(String name) throws IOException {
        InputStream in = ServerState.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " is not on the class path (stubs/server/resources)");
        }
        byte[] data = RefundServer.readAll(in);
        in.close();
        return data;
    }

    /** A password the app encrypted (RSAUtilNew, EncryptPwd), or null when it cannot be read. */
    public String decrypt(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The user whose user name or e-mail (any case) this is. */
    public JSONObject userByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (int i = 0; i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (login.trim().equalsIgnoreCase(user.getString("username"))
                    || login.trim().equalsIgnoreCase(user.getString("email"))) {
                return user;
            }
        }
        return null;
    }

    public JSONObject userById(String uid) {
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getString("uid").equals(uid)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    public JSONObject baseCurrency() {
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.getJSONObject(i).getString("code").equals(company.getString("base_currency"))) {
                return currencies.getJSONObject(i);
            }
        }
        return null;
    }

    /** Now as "yyyy-MM-dd HH:mm" (times of actions, messages and bills). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Today as "yyyy-MM-dd". */
    public static String today() {
        return now().substring(0, 10);
    }

    /** A new id for a stored item (expense, reimbursement, ...), above every seeded one. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** A random token for another service, remembered with its kind and user. */
    public String issueToken(String kind, JSONObject user) {
        String token = hex(16);
        JSONObject owner = new JSONObject(true);
        owner.put("kind", kind);
        owner.put("uid", user.getString("uid"));
        tokens.put(token, owner);
        return token;
    }

    /** The element of a list whose key has this value, or null. */
    public static JSONObject find(List<?> list, String key, String value) {
        for (Object item : list) {
            if (value != null && value.equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** A copy of a stored item for the app: without the keys the server keeps for itself. */
    public static JSONObject without(JSONObject stored, List<String> privateKeys) {
        JSONObject view = new JSONObject(true);
        for (String key : stored.keySet()) {
            if (!privateKeys.contains(key)) {
                view.put(key, stored.get(key));
            }
        }
        return view;
    }

    public Session openSession(JSONObject user, String token) {
        logins++;
        Session session = new Session(jsidPrefix + hex(16), user, token);
        sessions.put(session.jsid, session);
        return session;
    }

    /** The live sessions of a user. */
    public List<Session> sessionsOf(String uid) {
        List<Session> list = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.endCode == 0 && session.user.getString("uid").equals(uid)) {
                list.add(session);
            }
        }
        return list;
    }

    /**
     * Ends the live sessions of a user except one: their next request is answered with this code
     * (1001 logged in elsewhere, 1005 user changed, 1011 user deleted, 1014 password changed).
     */
    public void endSessions(String uid, int code, String message, Session except) {
        for (Session session : sessionsOf(uid)) {
            if (session != except) {
                session.endCode = code;
                session.endMessage = message;
            }
        }
    }

    public Session liveSession(String jsid) {
        Session session = jsid == null ? null : sessions.get(jsid);
        return session != null && session.endCode == 0 ? session : null;
    }

    /** The session of a request, or the code that sends the app back to the login screen. */
    public Session checkSession(String jsid, String account) throws RefundServer.ApiException {
        Session session = jsid == null ? null : sessions.get(jsid);
        if (session == null) {
            if (jsid != null && jsid.startsWith("S") && jsid.indexOf('-') > 0 && !jsid.startsWith(jsidPrefix)) {
                throw new RefundServer.ApiException(1006, "服务器已重启，请重新登录");
            }
            throw new RefundServer.ApiException(1003, "登录已失效，请重新登录");
        }
        if (session.endCode != 0) {
            sessions.remove(jsid);
            throw new RefundServer.ApiException(session.endCode, session.endMessage);
        }
        if (account != null && !account.isEmpty() && userByLogin(account) != session.user) {
            throw new RefundServer.ApiException(1003, "登录已失效，请重新登录");
        }
        return session;
    }

    /** Removes a user (an administrator's act): their sessions answer 1011. */
    public void removeUser(String uid) {
        endSessions(uid, 1011, "账号已被删除，请联系管理员", null);
        for (Iterator<Object> it = users.iterator(); it.hasNext(); ) {
            if (((JSONObject) it.next()).getString("uid").equals(uid)) {
                it.remove();
            }
        }
    }

    public void sendMail(String to, String subject, String text) {
        JSONObject mail = new JSONObject(true);
        mail.put("to", to);
        mail.put("subject", subject);
        mail.put("text", text);
        outbox.add(mail);
    }

    /** "3.8.3" older than "3.10"? Numeric parts, a missing part counts 0; no version is not older. */
    public static boolean isOlder(String version, String than) {
        if (version == null || version.isEmpty() || than == null || than.isEmpty()) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int parseInt(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
