/*
 * Adds the account, session id, app version and language as query parameters to each request
 * passing through this OkHttp interceptor, then reads the response body as JSON. A body can be
 * read only once, so intercept reads it fully into bytes and returns a rebuilt response carrying
 * those bytes. When the JSON field code is -1, it shows the server message as a Toast on the main
 * thread. It then sends the request once more with parameters rebuilt from UserInfo and returns
 * that second response without checking it.
 */
package cn.dranevex.android.cloudrefund.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.utils.AppUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class GlobalInterceptor implements Interceptor {
    private Context mContext;
    private final String TAG = "respond";

    public GlobalInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.i("TokenInterceptor", "TokenInterceptor intercept() called");
        Request oldRequest = chain.request();
        // addParam builds a new Request and leaves oldRequest unchanged, so the retry below can
        // rebuild its parameters from the original again.
        Request newRequest = addParam(oldRequest);

        Response response = chain.proceed(newRequest);

        // 用于得到服务器返回的数据
        ResponseBody value = response.body();
        byte[] resp = value.bytes();
        String json = new String(resp, "UTF-8");
        // The bytes are already in memory, so the original body is closed; the non-retry return
        // paths below wrap resp in a fresh body instead.
        value.close(); //use this, or response.close()

        // 进行状态码判断，-1 时表示token失效
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 when code is missing or not a number, so only an explicit -1 leads
            // to the retry.
            if (jsonObject.optInt("code") == -1) {
                final String message = jsonObject.optString("message");
                Log.d(TAG, "token失效，新的token：" + "16842798" + Thread.currentThread());
                // 拦截器运行在网络线程，Toast 需交给主线程显示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
                // 重新发起请求
                Request newTokenRequest = addParam(oldRequest);
                // Any exception thrown here, including an IOException from this retry, falls into
                // the catch below, which returns the first response rebuilt from its bytes.
                return chain.proceed(newTokenRequest);
            } else {
                // This branch creates the body with a null media type, while the catch branch
                // keeps the original content type.
                return response.newBuilder().body(ResponseBody.create(null, resp)).build();
            }
        } catch (Exception e) {
            // 非JSON响应：将已读取的数据重新放回响应体
            return response.newBuilder().body(ResponseBody.create(value.contentType(), resp)).build();
        }
    }

    /**
     * setEncodedQueryParameter replaces any existing value of the same name, so rebuilding a
     * request does not duplicate parameters; a null session id is sent as an empty value.
     */
    private Request addParam(Request oldRequest) {
        String jsession = UserInfo.getJSessionId();
        HttpUrl.Builder authorizedUrlBuilder = oldRequest.url()
                .newBuilder()
                .setEncodedQueryParameter("account", UserInfo.getUserName(""))
                .setEncodedQueryParameter("jsid", jsession == null ? "" : jsession);
        //版本号
        HttpUrl.Builder authorizedUrlBuilder2 = authorizedUrlBuilder.setEncodedQueryParameter("edition", AppUtils.getAppVersion())
                //语言
                .setEncodedQueryParameter("", AppUtils.getLocalLanguage());
        Request newRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(authorizedUrlBuilder2.build()).build();
        return newRequest;
    }

}
