/*
 * Stand-in for xUtils 2's RequestParams, written for this project from its callers
 * (HttpConstants.generateRequestParams, BaseHttp, AbstractNetWorkDao, MessageDetailActivity):
 * the body of a request, sent as a UTF-8 form, or as a multipart form once a file is added.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    /**
     * The body to send, or null when nothing was added.
     */
    public HttpEntity getEntity() {
        if (!fileParams.isEmpty()) {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                    .setCharset(UTF_8);
            ContentType text = ContentType.create("text/plain", UTF_8);
            for (NameValuePair param : bodyParams) {
                builder.addTextBody(param.getName(), param.getValue() == null ? "" : param.getValue(), text);
            }
            for (Map.Entry<String, File> file : fileParams.entrySet()) {
                builder.addBinaryBody(file.getKey(), file.getValue());
            }
            return builder.build();
        }
        if (!bodyParams.isEmpty()) {
            return new UrlEncodedFormEntity(bodyParams, UTF_8);
        }
        return null;
    }
}
