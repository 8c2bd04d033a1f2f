/*
 * Retrofit interface that GETs a raw response body from a full URL given per call.
 */
package cn.dranevex.android.cloudrefund.module;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface FileLoadingApi {
    @GET
    Call<ResponseBody> loadPdfFile(@Url String url);
}
