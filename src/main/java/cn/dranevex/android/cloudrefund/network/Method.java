/*
 * Request kinds; HttpRequestFactory acts only on GET and POST.
 */
package cn.dranevex.android.cloudrefund.network;

public enum Method {

    GET, POST, DOWNLOAD, UPLOAD
}
