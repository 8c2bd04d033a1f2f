/*
 * A single shared factory turns a Method value into an xUtils HttpUtils send or download call and
 * returns the resulting handler.
 */
package cn.dranevex.android.cloudrefund.network;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

/**
 * 网络请求的方式工厂
 * Factory for httprequest
 */
public class HttpRequestFactory {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static HttpRequestFactory FACTORY = null; // 单例对象

    /**
     * 获取单例
     * 
     * @return HttpRequestFactory
     */
    public synchronized static HttpRequestFactory getInstance() {
        if (FACTORY == null)
            FACTORY = new HttpRequestFactory();
        return FACTORY;
    }


    /**
     * Only GET and POST are sent; DOWNLOAD, UPLOAD or null fall through and return null without a
     * request.
     */
    public <T> HttpHandler<T> getHttpType(Method types,
                                          String url,
                                          HttpUtils http,
                                          RequestParams params,
                                          RequestCallBack<T> callBack) {
        HttpHandler<T> httpHandler = null;
        // The enum is compared with ==, so each constant maps to exactly one xUtils HttpMethod.
        if (types == Method.POST) {
            httpHandler = http.send(HttpMethod.POST, url, params, callBack);
        } else if (types == Method.GET) {
            httpHandler = http.send(HttpMethod.GET, url, params, callBack);
        }
        return httpHandler;

    }

    /**
     * Saves the response to the target path and returns null for any Method other than GET or
     * POST.
     */
    public HttpHandler<File> getDownloadType(Method types,
                                                    String url,
                                                    String target,
                                                    HttpUtils http,
                                                    RequestParams params,
                                                    RequestCallBack<File> callBack) {

        HttpHandler<File> httpHandler = null;
        if (types == Method.POST) {
            // Both boolean options of the xUtils download call are turned on for POST and GET
            // alike.
            httpHandler = http.download(HttpMethod.POST, url, target, params, true, true, callBack);
        } else if (types == Method.GET) {
            httpHandler = http.download(HttpMethod.GET, url, target, params, true, true, callBack);
        }
        return httpHandler;
    }


}
