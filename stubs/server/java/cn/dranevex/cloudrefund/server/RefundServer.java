/*
 * Replacement of the app's backend, written for this project from shared/inventory/API.md; not the
 * real server.
 *
 * An HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that answers the app's form POSTs
 * with the reply envelope {"code","message","body"} (API.md sections 1 to 4). Its state lives in
 * memory (ServerState), seeded at start from seed.json beside this class; every reply is computed
 * from that state and the request. Each endpoint is one Handler registered under its path (see
 * AccountApi); a multipart request's file parts reach it in Call.files, and a handler that returns
 * a Raw reply (an HTML page, a reply of another shape) has it sent as it is. The session rule
 * (form field jsid, code 1003 and its relatives) and the lowest supported app version (code 1010)
 * are applied here, before the handler runs.
 *
 * Run on its own:  java -cp <classes>:<resources>:fastjson.jar cn.dranevex.cloudrefund.server.RefundServer [port]
 * In tests:        RefundServer server = RefundServer.start(0); ... server.baseUrl() ... server.stop();
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RefundServer {

    /** Who may call a route. */
    public enum Access {
        /** Anyone, whatever the app's version (upgrade check, logout). */
        FREE,
        /** Anyone; an app older than the lowest supported version gets 1010. */
        PUBLIC,
        /** A live session (form field jsid) as well. */
        SESSION
    }

    /** One endpoint. */
    public interface Handler {
        /** @return the reply's body, null for none; a non-zero code is thrown as ApiException */
        Object handle(Call call) throws ApiException;
    }

    /** A reply with a non-zero code and its message. */
    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, outside the envelope (HTML pages, replies of another shape). */
    public static class Raw {
        final String contentType;
        final byte[] data;

        public Raw(String contentType, String text) {
            this.contentType = contentType;
            this.data = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request: its fields, the caller's session and the message of a successful reply. */
    public static class Call {
        public final Map<String, String> form;
        /** The file parts of a multipart request, by field name. */
        public final Map<String, Upload> files = new LinkedHashMap<>();
        /** The live session of jsid (always set on SESSION routes, else null if there is none). */
        public final ServerState.Session session;
        public final String baseUrl;
        public String message = "操作成功";

        Call(Map<String, String> form, ServerState.Session session, String baseUrl) {
            this.form = form;
            this.session = session;
            this.baseUrl = baseUrl;
        }

        public String get(String key) {
            return form.get(key);
        }

        /** The field, or code -1 when it is missing or empty. */
        public String require(String key) throws ApiException {
            String value = form.get(key);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiException(-1, "缺少参数：" + key);
            }
            return value;
        }

        /** The caller's user id (SESSION routes). */
        public String uid() {
            return session.user.getString("uid");
        }

        /** One page of a list by current_page (from 1) and page_size, as {count, list}. */
        public JSONObject page(List<JSONObject> items) {
            int size = CostApi.parsePageSize(form.get("page_size"));
            int from = (int) Math.max(0, (CostApi.parseId(form.get("current_page")) - 1) * size);
            List<Object> list = new ArrayList<Object>(items.subList(Math.min(from, items.size()),
                    Math.min(from + size, items.size())));
            JSONObject body = new JSONObject(true);
            body.put("count", items.size());
            body.put("list", list);
            return body;
        }
    }

    private static class Route {
        final Access access;
        final Handler handler;

        Route(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final ServerState state;
    private final Map<String, Route> routes = new HashMap<>();
    private final String baseUrl;

    private RefundServer(int port, ServerState state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        AccountApi.register(this);
        HomeApi.register(this);
        SsoApi.register(this);
        CostApi.register(this);
        RefundApi.register(this);
        PictureApi.register(this);
        ApprovalApi.register(this);
        BillApi.register(this);
        MessageApi.register(this);
        TripApi.register(this);
        OrderApi.register(this);
        ClaimApi.register(this);
        MineApi.register(this);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
    }

    /** Starts a server with a fresh state from seed.json on 127.0.0.1; port 0 takes a free port. */
    public static RefundServer start(int port) throws IOException {
        RefundServer server = new RefundServer(port, ServerState.fromSeed());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        RefundServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** e.g. http://127.0.0.1:8080, no trailing slash (what the app's setBaseUri takes). */
    public String baseUrl() {
        return baseUrl;
    }

    public ServerState state() {
        return state;
    }

    /** Registers an API endpoint (POST form, JSON envelope reply). */
    public void route(String path, Access access, Handler handler) {
        routes.put(path, new Route(access, handler));
    }

    /** Registers a plain page or file under a path prefix (web views, images). */
    public void page(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        JSONObject reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = envelope(-1, "接口不存在：" + path, null);
        } else {
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, Upload> files = new LinkedHashMap<>();
            byte[] data = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(data, type, form, files);
            } else {
                form.putAll(parseForm(new String(data, StandardCharsets.UTF_8)));
            }
            synchronized (state) {
                try {
                    ServerState.Session session = admit(route.access, form);
                    Call call = new Call(form, session, baseUrl);
                    call.files.putAll(files);
                    Object body = route.handler.handle(call);
                    if (body instanceof Raw) {
                        send(exchange, 200, ((Raw) body).contentType, ((Raw) body).data);
                        return;
                    }
                    reply = envelope(0, call.message, body);
                } catch (ApiException e) {
                    reply = envelope(e.code, e.getMessage(), null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = envelope(-1, "服务器内部错误", null);
                }
            }
        }
        send(exchange, status, "application/json;charset=UTF-8",
                JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    /** The version and session rules of a route; returns the caller's live session, if any. */
    private ServerState.Session admit(Access access, Map<String, String> form) throws ApiException {
        if (access != Access.FREE && ServerState.isOlder(form.get("edition"), state.upgrade.getString("min_version"))) {
            throw new ApiException(1010, "当前版本过低，请升级到最新版本");
        }
        if (access == Access.SESSION) {
            return state.checkSession(form.get("jsid"), form.get("account"));
        }
        return state.liveSession(form.get("jsid"));
    }

    static JSONObject envelope(int code, String message, Object body) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("message", message);
        if (body != null) {
            reply.put("body", body);
        }
        return reply;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The rest of a stream (a request's body, a resource). */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** multipart/form-data: text parts into the form, parts with a file name into files. */
    private static void parseMultipart(byte[] data, String contentType, Map<String, String> form,
                                       Map<String, Upload> files) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(data, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(data, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headers.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.matches("(?is).*filename=\"[^\"]*\".*")) {
                String fileName = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
                files.put(name, new Upload(fileName.substring(fileName.lastIndexOf('/') + 1), content));
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** a=1&b=&c: a bare key (a Java null sent by the app) maps to null. */
    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
