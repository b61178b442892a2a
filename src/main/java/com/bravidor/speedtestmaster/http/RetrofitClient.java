/*
 * Lazily builds one OkHttp client and two Retrofit services on it, a main one on apiBaseUrl and a
 * debug one on debugBaseUrl, which ApiUrls sets to the same address. The private constructor fills
 * both static fields as a side effect, so the first call to either getter creates both. Each
 * request passes the rethrowing interceptor and then full-body logging.
 */
package com.bravidor.speedtestmaster.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Connecting may take up to 15 s and each read up to 12 s before the call fails with an
     * IOException.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 15;
    private static final int READ_TIMEOUT_SECONDS = 12;

    private static ApiService apiService;

    private static ApiService debugApiService;

    private RetrofitClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs headers and full bodies of every request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        Interceptor interceptor = chain -> {
            return proceedWithLogging(chain);
        };

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(logging)
                .build();

        // Callbacks run on the main thread, as Retrofit's Android platform delivers them on a device.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
        // Retrofit requires a base URL ending in "/", hence the appended slash; the relative paths
        // in ApiService rely on it.
        apiService = retrofitBuilder.client(client).baseUrl(ApiUrls.apiBaseUrl + "/").build().create(ApiService.class);
        debugApiService = retrofitBuilder.client(client).baseUrl(ApiUrls.debugBaseUrl + "/").build().create(ApiService.class);
    }

    public static ApiService getApiService() {
        // Double-checked creation: the lock lets only one thread construct while the field is
        // still null.
        if (apiService == null) {
            synchronized (RetrofitClient.class) {
                if (apiService == null) {
                    new RetrofitClient();
                }
            }
        }
        return apiService;
    }

    public static ApiService getDebugApiService() {
        if (debugApiService == null) {
            synchronized (RetrofitClient.class) {
                if (debugApiService == null) {
                    new RetrofitClient();
                }
            }
        }
        return debugApiService;
    }

    /**
     * Passes an equal copy of the request down the chain; any failure is printed and rethrown
     * unchanged, so Retrofit still reports it to onFailure.
     */
    private static Response proceedWithLogging(Interceptor.Chain chain) throws IOException {
        Request request = chain.request().newBuilder().build();
        Response rawResponse;
        try {
            rawResponse = chain.proceed(request);
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        }
        return rawResponse;
    }
}
