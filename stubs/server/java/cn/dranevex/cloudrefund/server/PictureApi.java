/*
 * Part of the replacement of the app's backend, written for this project from
 * shared/inventory/API.md; not the real server.
 *
 * Pictures: /mobile/reimbursement/uploadbill takes one file (multipart field
 * "img"), keeps it in the state's uploaded pictures (bills, billFiles) and answers its server_id and
 * server_url (UploadResult); the stored file is served back by GET at that address, under its own
 * file name so that documents keep their type. An expense then names its pictures by server_id.
 */
package cn.dranevex.cloudrefund.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;

import cn.dranevex.cloudrefund.server.RefundServer.Access;
import cn.dranevex.cloudrefund.server.RefundServer.ApiException;
import cn.dranevex.cloudrefund.server.RefundServer.Call;
import cn.dranevex.cloudrefund.server.RefundServer.Handler;
import cn.dranevex.cloudrefund.server.RefundServer.Upload;

final class PictureApi {

    private static final String FILES = "/files/bill/";

    private PictureApi() {
    }

    static void register(final RefundServer server) {
        final ServerState state = server.state();
        for (JSONObject seeded : state.bills.values()) {
            seeded.put("server_url", url(server.baseUrl(), seeded.getString("server_id"), seeded.getString("fileName")));
        }

        server.route("/mobile/reimbursement/uploadbill", Access.SESSION, new Handler() {
            @Override
            public Object handle(Call call) throws ApiException {
                Upload upload = call.files.get("img");
                if (upload == null || upload.data.length == 0) {
                    throw new ApiException(-1, "缺少上传文件：img");
                }
                String id = state.newId();
                String name = upload.fileName == null || upload.fileName.isEmpty() ? id + ".jpg" : upload.fileName;
                JSONObject bill = new JSONObject(true);
                bill.put("server_id", Long.parseLong(id));
                bill.put("server_url", url(call.baseUrl, id, name));
                bill.put("fileName", name);
                bill.put("createTime", ServerState.now());
                bill.put("file_total_size", String.valueOf(upload.data.length));
                state.bills.put(id, bill);
                state.billFiles.put(id, upload.data);
                call.message = "上传成功";
                return bill;
            }
        });

        server.page(FILES, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String rest = exchange.getRequestURI().getPath().substring(FILES.length());
                String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
                byte[] data;
                JSONObject bill;
                synchronized (state) {
                    data = state.billFiles.get(id);
                    bill = state.bills.get(id);
                }
                if (data == null) {
                    RefundServer.send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes("UTF-8"));
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(bill.getString("fileName"));
                RefundServer.send(exchange, 200, type != null ? type : "application/octet-stream", data);
            }
        });
    }

    /** A stored file's address on this server, under its own file name. */
    private static String url(String baseUrl, String id, String name) {
        try {
            return baseUrl + FILES + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
