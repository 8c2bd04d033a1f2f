/*
 * Configures and starts one xUtils HTTP request per instance: the URL and timeout are fixed at
 * construction, and setters pick GET or POST, upload or download, the target file and the body
 * parameters. A RequestCallBack must be registered before startRequest. startRequest then asks
 * HttpRequestFactory for a handler and keeps it, so stopRequest can cancel it. Errors while
 * starting are printed rather than thrown.
 */
package cn.dranevex.android.cloudrefund.network;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.apache.http.client.CookieStore;

public class AbstractNetWorkDao {

    private static final Method DEFAULT_MEDTHOD = Method.POST;
    private static final Method DEFAULT_OPERATE = Method.UPLOAD;
    private static final String DEFAULT_DOWNLOAD_PATH = "/sdcard/com.dranevex/library/";
    /**
     * Only read when HttpUtils is created; setTimeOut later changes the HttpUtils configuration
     * but not this field.
     */
    private int timeout = 35000;
    protected String url;
    /**
     * Evaluated once per instance, so each object gets its own millisecond-stamped default file
     * unless setDownLoadPath replaces it.
     */
    protected String downloadPath = DEFAULT_DOWNLOAD_PATH + System.currentTimeMillis() + ".txt";
    protected HttpUtils httpUtils;
    /**
     * Shared by both putParam overloads; putParamers swaps in another object, and later putParam
     * calls add to that one.
     */
    private RequestParams params;

    /**
     * 请求方式
     */
    protected Method reqMethod = DEFAULT_MEDTHOD;

    /**
     * 操作方式
     */
    protected Method opeMethod = DEFAULT_OPERATE;

    protected HttpHandler handler;
    protected RequestCallBack callBack;

    /**
     * 创建请求的类
     *
     * @param url 请求的接口地址
     */
    public AbstractNetWorkDao(String url, int timeOut) {
        this.url = url;
        this.timeout = timeOut;
        // Must run after timeout is assigned, because HttpUtils is built with it.
        initHttpUtils();
    }

    public AbstractNetWorkDao(String url) {
        this(url, 35000);
    }

    public void registerRequestCallBack(RequestCallBack callback) {
        this.callBack = callback;
    }


    /**
     * 下载路径,默认为/sdcard/com.dranevex/library/时间戳.txt
     *
     * @param path
     */
    public void setDownLoadPath(String path) {
        this.downloadPath = path;
    }

    private void initHttpUtils() {
        httpUtils = new HttpUtils(timeout);
        params = new RequestParams();
    }

    /**
     * Protected, so only subclasses switch to download mode; no method in this class switches back
     * to upload.
     */
    protected void setIsDownLoad() {
        opeMethod = Method.DOWNLOAD;
    }

    /**
     * 默认为Method.Post, 添加请求方式
     * <p/>
     * 调用该方法之后将会把请求方式改为post
     */
    public void setIsPost() {
        reqMethod = Method.POST;
    }

    /**
     * 默认为Method.Post, 添加请求方式
     * <p/>
     * 调用该方法之后将会把请求方式改为get
     */
    public void setIsGet() {
        reqMethod = Method.GET;
    }

    /**
     * 连接超时
     * <p/>
     * 单位：毫秒
     *
     * @param timeOut
     */
    public void setTimeOut(int timeOut) {
        httpUtils.configTimeout(timeOut);
    }

    public void putParamers(RequestParams params) {
        // Replaces the current parameters, discarding any added earlier with putParam; passing
        // null makes later putParam calls throw NullPointerException.
        this.params = params;
    }

    /**
     * 如果有post请求由于需要
     * <p/>
     * 使用此方法添加额外的参数
     */
    public void putParam(String key, String value) {
        params.addBodyParameter(key, value);
    }

    /**
     * 添加文件参数
     *
     * @param key
     * @param value
     */
    public void putParam(String key, File value) {
        params.addBodyParameter(key, value);
    }


    /**
     * 停止请求
     */
    public void stopRequest() {
        // handler stays null until a startRequest succeeds, so calling this before any start does
        // nothing.
        if (handler != null) {
            handler.cancel(true);
        }
    }

    /**
     * 开始请求
     */
    @SuppressWarnings("unchecked")
    public void startRequest() {

        try {
            // Without a callback the exception is caught below and only printed, so no request
            // starts and handler keeps its previous value.
            if (callBack == null) {
                throw new Exception("RequestCallBack isn't registered");
            }
            if (opeMethod == Method.DOWNLOAD) {
                handler = HttpRequestFactory.getInstance().getDownloadType(reqMethod, url, downloadPath,
                        httpUtils, params, callBack);
            } else {
                // Only the non-download path trims the URL; downloads pass it as stored.
                handler = HttpRequestFactory.getInstance().getHttpType(reqMethod, url.trim(),
                        httpUtils, params, callBack);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始请求
     */
    @SuppressWarnings("unchecked")
    public void startRequest(CookieStore cookieStore) {
        try {
            if (callBack == null) {
                throw new Exception("RequestCallBack isn't registered");
            }
            // The cookie store is set on this instance's HttpUtils, so it stays in effect for
            // later requests made through the same object.
            if (cookieStore != null) {
                httpUtils.configCookieStore(cookieStore);
            }
            if (opeMethod == Method.DOWNLOAD) {
                handler = HttpRequestFactory.getInstance().getDownloadType(reqMethod, url, downloadPath,
                        httpUtils, params, callBack);
            } else {
                handler = HttpRequestFactory.getInstance().getHttpType(reqMethod, url.trim(),
                        httpUtils, params, callBack);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
