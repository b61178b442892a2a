/*
 * Reads each response body fully into a string and returns a rebuilt response whose new body
 * carries the same text and content type, since the original body stream is consumed by reading.
 */
package com.bravidor.speedtestmaster.core.fancy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonBodyInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String json;
        if(response.body() != null){
            MediaType contentType = response.body().contentType();
            json = response.body().string();
            response = response.newBuilder().body(ResponseBody.create(contentType, json)).build();
        }

        return response;
    }
}
