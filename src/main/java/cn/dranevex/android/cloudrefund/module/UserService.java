package cn.dranevex.android.cloudrefund.module;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {
    //POST请求中用Query来向资源路径中添加参数
    //url+？+参数名+参数值
    @POST("mobile/user/login")
    Call<ResponseBody> login(@Query("username") String userName,
                             @Query("password") String password,
                             @Query("kicked") String kicked,
                             @Query("token") String token);

}
