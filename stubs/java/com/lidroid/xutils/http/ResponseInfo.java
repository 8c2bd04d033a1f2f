/*
 * Stand-in for xUtils 2's ResponseInfo, written for this project from its callers: the reply
 * handed to RequestCallBack, its body in result (a String, or the File of a download) and its
 * HTTP status. result may be replaced by the caller (OrderModel does).
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public final class ResponseInfo<T> {

    public T result;
    public final boolean resultFormCache;
    public final int statusCode;

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.result = result;
        this.resultFormCache = resultFormCache;
        this.statusCode = response != null ? response.getStatusLine().getStatusCode() : 0;
    }
}
