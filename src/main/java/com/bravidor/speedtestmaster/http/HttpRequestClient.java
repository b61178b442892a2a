/*
 * A singleton over the Retrofit service; get only builds a Call, which runs when the caller
 * executes or enqueues it.
 */
package com.bravidor.speedtestmaster.http;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Plain GETs of absolute URLs through the app's Retrofit service.
 */
public class HttpRequestClient {
    private static final HttpRequestClient INSTANCE = new HttpRequestClient();

    public static HttpRequestClient getInstance() {
        return INSTANCE;
    }

    public Call<ResponseBody> get(String url) {
        return RetrofitClient.getApiService().getVendorName(url);
    }
}
