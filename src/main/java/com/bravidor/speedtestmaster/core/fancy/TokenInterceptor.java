/*
 * Adds https=true, token and urlCount query parameters and a contentType header to every request
 * it sees before passing it on.
 */
package com.bravidor.speedtestmaster.core.fancy;

import com.bravidor.speedtestmaster.utils.LogUtil;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    private static final String TAG = "d";
    /**
     * Null until setToken is called; read at intercept time, so the latest value set applies.
     */
    private String token;
    private int urlCount;

    public TokenInterceptor(int urlCount) {
        this.urlCount = urlCount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtil.d(TAG, "=============>intercept.token: " + token);
        Request request = chain.request();
        // Example: with token "abc" and urlCount 5, the API URL gets
        // ?https=true&token=abc&urlCount=5 appended.
        HttpUrl httpUrl = request.url().newBuilder().addQueryParameter("https", "true")
                .addQueryParameter("token", token)
                .addQueryParameter("urlCount", String.valueOf(urlCount))
                .build();

        request = request.newBuilder()
                .addHeader("contentType", "text/json")
                .url(httpUrl)
                .build();
        return chain.proceed(request);
    }
}
