/*
 * Stand-in for xUtils 2's HttpHandler, written for this project from its callers
 * (HttpRequestFactory, AbstractNetWorkDao.stopRequest): one request sent by HttpUtils on a worker
 * thread, its reply read as a UTF-8 string or saved to a file, and the RequestCallBack, if one is
 * given, told on the main thread. cancel aborts the request; the callback then hears nothing more.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.callback.RequestCallBackHandler;
import com.lidroid.xutils.task.PriorityAsyncTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpHandler<T> extends PriorityAsyncTask<Object, Object, Void> implements RequestCallBackHandler {

    private static final int UPDATE_LOADING = 1;
    private static final int UPDATE_FAILURE = 2;
    private static final int UPDATE_SUCCESS = 3;
    /**
     * Least time between two progress reports, in milliseconds.
     */
    private static final long LOADING_RATE = 1000;

    private final HttpClient client;
    private final HttpContext context;
    private final HttpRequestBase request;
    private final RequestCallBack<T> callBack;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private long lastLoadingTime;

    /**
     * @param target the file to save the reply to, or null to read it as a string
     */
    public HttpHandler(HttpClient client, HttpContext context, HttpRequestBase request, RequestCallBack<T> callBack,
                       String target, boolean autoResume, boolean autoRename) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.callBack = callBack;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    @Override
    protected void onPreExecute() {
        if (callBack != null) {
            callBack.onStart();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Void doInBackground(Object... params) {
        try {
            File file = target == null ? null : new File(target);
            if (file != null && autoResume && file.isFile() && file.length() > 0) {
                request.setHeader("Range", "bytes=" + file.length() + "-");
            }
            // The request is sent once, with no retry on an IOException, so any network error goes
            // straight to onFailure; xUtils 2's HttpHandler instead retries a failed send through
            // the retry handler that HttpUtils configures.
            HttpResponse response = client.execute(request, context);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                EntityUtils.consumeQuietly(response.getEntity());
                throw new HttpException(status, response.getStatusLine().getReasonPhrase());
            }
            Object result;
            if (file == null) {
                result = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            } else {
                result = saveToFile(response, file, status == HttpStatus.SC_PARTIAL_CONTENT);
            }
            // resultFormCache is always false because this stub keeps no reply cache, unlike
            // xUtils 2, which can answer a request from HttpUtils' HTTP cache when caching is
            // enabled for its method and mark the reply as cached.
            ResponseInfo<T> responseInfo = new ResponseInfo<T>(response, (T) result, false);
            if (!isCancelled() && callBack != null) {
                // a reply of its own: what the background work does to it is not what onSuccess reads
                callBack.addInBackground(new ResponseInfo<T>(response, (T) result, false));
            }
            publishProgress(UPDATE_SUCCESS, responseInfo);
        } catch (HttpException e) {
            publishProgress(UPDATE_FAILURE, e, e.getMessage());
        } catch (Throwable e) {
            HttpException error = new HttpException(e);
            publishProgress(UPDATE_FAILURE, error, error.getMessage());
        }
        return null;
    }

    private File saveToFile(HttpResponse response, File file, boolean resume) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        HttpEntity entity = response.getEntity();
        long current = resume ? file.length() : 0;
        long total = entity.getContentLength() + current;
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(file, resume);
        try {
            updateProgress(total, current, true);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (!updateProgress(total, current, false)) {
                    return file;
                }
            }
            updateProgress(total, current, true);
        } finally {
            out.close();
            in.close();
        }
        String name = autoRename ? fileNameOf(response) : null;
        if (name != null) {
            File renamed = new File(file.getParentFile(), name);
            if (file.renameTo(renamed)) {
                return renamed;
            }
        }
        return file;
    }

    /**
     * The file name the server gives in Content-Disposition, or null.
     */
    private static String fileNameOf(HttpResponse response) {
        Header disposition = response.getFirstHeader("Content-Disposition");
        if (disposition != null) {
            for (String part : disposition.getValue().split(";")) {
                part = part.trim();
                if (part.startsWith("filename=")) {
                    String name = part.substring("filename=".length()).replace("\"", "").trim();
                    return name.isEmpty() ? null : new File(name).getName();
                }
            }
        }
        return null;
    }

    @Override
    public boolean updateProgress(long total, long current, boolean forceUpdateUI) {
        long now = System.currentTimeMillis();
        if (forceUpdateUI || now - lastLoadingTime >= LOADING_RATE) {
            lastLoadingTime = now;
            publishProgress(UPDATE_LOADING, total, current);
        }
        return !isCancelled();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Object... values) {
        if (callBack == null) {
            return;
        }
        switch ((Integer) values[0]) {
            case UPDATE_LOADING:
                // isUploading is always false here because nothing in this class reports the
                // progress of a request body, unlike xUtils 2, which reports upload progress with
                // isUploading true.
                callBack.onLoading((Long) values[1], (Long) values[2], false);
                break;
            case UPDATE_FAILURE:
                callBack.onFailure((HttpException) values[1], (String) values[2]);
                break;
            case UPDATE_SUCCESS:
                callBack.onSuccess((ResponseInfo<T>) values[1]);
                break;
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        request.abort();
        return super.cancel(mayInterruptIfRunning);
    }
}
