/*
 * Stand-in for xUtils 2's HttpException, written for this project from its callers: the failure
 * handed to RequestCallBack.onFailure. A network error carries its IOException as the cause
 * (BaseRequestCallBack and StringRequestCallBack read the cause's class); a reply with an error
 * status carries the status code.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /**
     * The HTTP status of a reply that failed, 0 for a network error.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
