/*
 * Stand-in for xUtils 2's HttpUtils, written for this project from its callers
 * (AbstractNetWorkDao, HttpRequestFactory, MessageDetailActivity, DownloadManagerWrapper): sends
 * a request through Apache httpclient on a worker thread (see HttpHandler), with the
 * RequestParams as its body; send reads the reply as a string, download saves it to a file.
 * Every HttpUtils keeps its own cookies unless configCookieStore gives it a store.
 *
 * The client is built with its own socket factories: under Robolectric, android-all's older
 * copies of org.apache.http.conn.ssl classes shadow httpclient's, and httpclient's default
 * https factory cannot load against them.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15000;
    private static CloseableHttpClient sClient;

    private int connectTimeout;
    private int soTimeout;
    private CookieStore cookieStore = new BasicCookieStore();

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        connectTimeout = connTimeout;
        soTimeout = connTimeout;
    }

    /**
     * Time allowed to connect, in milliseconds.
     */
    public void configTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return sendRequest(method, url, params, callBack, null, false, false);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, null, autoResume, autoRename, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return sendRequest(method, url, params, callback, target, autoResume, autoRename);
    }

    private <T> HttpHandler<T> sendRequest(HttpMethod method, String url, RequestParams params,
                                           RequestCallBack<T> callBack, String target,
                                           boolean autoResume, boolean autoRename) {
        HttpRequest request = new HttpRequest(method, url);
        if (params != null) {
            request.setEntity(params.getEntity());
        }
        request.setConfig(RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setConnectionRequestTimeout(connectTimeout)
                .setSocketTimeout(soTimeout)
                .build());
        HttpClientContext context = HttpClientContext.create();
        context.setCookieStore(cookieStore);
        HttpHandler<T> handler = new HttpHandler<T>(client(), context, request, callBack, target, autoResume, autoRename);
        handler.execute();
        return handler;
    }

    private static synchronized CloseableHttpClient client() {
        if (sClient == null) {
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory())
                            .build());
            manager.setDefaultMaxPerRoute(10);
            // A connection is not kept for the next request, so no request meets a connection the
            // server has closed meanwhile.
            sClient = HttpClients.custom()
                    .setConnectionManager(manager)
                    .setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE)
                    .build();
        }
        return sClient;
    }

    /**
     * TLS over the platform's default SSLSocketFactory, checking the host name of the certificate.
     */
    private static class TlsSocketFactory extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            ssl.startHandshake();
            return ssl;
        }
    }
}
