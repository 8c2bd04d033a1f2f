/*
 * Retrofit login call that sends username, password, kicked and token as form-encoded body fields
 * of a POST to mobile/user/login.
 */
package cn.dranevex.android.cloudrefund.module;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserService {
    //POST请求中用Field把参数放进表单请求体，不出现在url中
    //参数名=参数值
    @FormUrlEncoded
    @POST("mobile/user/login")
    Call<ResponseBody> login(@Field("username") String userName,
                             @Field("password") String password,
                             @Field("kicked") String kicked,
                             @Field("token") String token);

}
