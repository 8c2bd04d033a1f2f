package cn.dranevex.android.cloudrefund.network.upload.util;

import cn.dranevex.android.cloudrefund.network.ResponseCode;

/**
 * 上传失败时传给界面的异常：message 为提示语，code 为服务器返回码。
 * Without a server code the failure counts as a network error (ResponseCode.ERROR_NETWORK). It
 * travels in the upload broadcast as a Serializable extra.
 */
public class AlbumConnectException extends Exception {

    private int code = ResponseCode.ERROR_NETWORK;

    public AlbumConnectException() {
        super();
    }

    public AlbumConnectException(String message) {
        super(message);
    }

    public AlbumConnectException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
