/*
 * Stand-in for xUtils 2's RequestCallBack, written for this project from its callers
 * (BaseRequestCallBack, StringRequestCallBack, MessageDetailActivity, DownloadManagerWrapper).
 * HttpUtils calls onStart on the calling thread when the request is sent, then, once the reply is
 * read, addInBackground on the worker thread, and last onSuccess or onFailure on the main thread;
 * onLoading reports a download's progress on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * Runs on the worker thread with the reply, before onSuccess is posted to the main thread.
     */
    public void addInBackground(ResponseInfo<T> responseInfo) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
