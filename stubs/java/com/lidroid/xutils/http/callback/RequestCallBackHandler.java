/*
 * Stand-in for xUtils 2's RequestCallBackHandler, written for this project from its callers
 * (UploadService.ProgressHandler, BaseTask, the upload api): told the progress of a transfer;
 * returning false stops it.
 */
package com.lidroid.xutils.http.callback;

public interface RequestCallBackHandler {

    /**
     * @param forceUpdateUI true at the start and the end of the transfer
     * @return false to stop the transfer
     */
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
