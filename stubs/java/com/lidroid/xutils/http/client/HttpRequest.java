/*
 * Stand-in for xUtils 2's HttpRequest, written for this project from its callers
 * (HttpRequestFactory, MessageDetailActivity): the request HttpUtils sends, made for a
 * HttpMethod. As in xUtils it can carry a body whatever its method.
 */
package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return method.toString();
    }

    public enum HttpMethod {
        GET, POST
    }
}
