/*
 * Declares the backend endpoints as Retrofit calls; relative paths resolve against the base URL
 * that RetrofitClient sets, and typed bodies and replies go through the Gson converter configured
 * there.
 */
package com.bravidor.speedtestmaster.http;

import com.google.gson.JsonObject;
import com.bravidor.speedtestmaster.bean.ActivateRequestBody;
import com.bravidor.speedtestmaster.bean.ActivateResponse;
import com.bravidor.speedtestmaster.bean.BaseResponse;
import com.bravidor.speedtestmaster.bean.ConfigRequestBody;
import com.bravidor.speedtestmaster.bean.Rank;
import com.bravidor.speedtestmaster.bean.RankRequestBody;
import com.bravidor.speedtestmaster.bean.UnlockPremiumRequestBody;
import com.bravidor.speedtestmaster.bean.UnlockPremiumResponse;
import com.bravidor.speedtestmaster.bean.UploadRecordRequestBody;
import com.bravidor.speedtestmaster.bean.UploadRecordResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import report.ErrorReportRequestBody;

public interface ApiService {

    @POST("st/v1/activate/")
    Call<BaseResponse<ActivateResponse>> postActivate(@Body ActivateRequestBody requestBody);

    @POST("st/v1/activity/")
    Call<Void> postActivity(@Body UnlockPremiumRequestBody requestBody);

    @POST
    Call<Void> postToUrl(@Url String url, @Body RequestBody body);

    @POST("st/v1/config/")
    Call<BaseResponse<JsonObject>> postConfig(@Body ConfigRequestBody body);

    @POST("st/v1/rank/")
    Call<Rank> postRank(@Body RankRequestBody requestBody);

    /**
     * Values become ?app_type=..&isp=..&network=..; Retrofit leaves out any parameter passed as
     * null.
     */
    @GET("st/v2/resources/list")
    Call<JsonObject> getResourceList(@Query("app_type") String appType, @Query("isp") String isp, @Query("network") String network);

    @GET
    Call<ResponseBody> getVendorName(@Url String url);

    /**
     * userId is boxed, so a null id drops the user_id parameter instead of failing.
     */
    @GET("st/v1/status/")
    Call<BaseResponse<UnlockPremiumResponse>> getStatus(@Query("user_id") Long userId);

    @POST("st/v1/reports/error/")
    Call<Void> postErrorReport(@Body ErrorReportRequestBody reportRequestBody);

    /**
     * Takes a prebuilt RequestBody, so the caller chooses content type and encoding.
     */
    @POST("st/v2/reports/")
    Call<Void> postReports(@Body RequestBody body);

    @POST("st/v1/reports/result/")
    Call<BaseResponse<UploadRecordResponse>> postResultReport(@Body UploadRecordRequestBody body);
}
