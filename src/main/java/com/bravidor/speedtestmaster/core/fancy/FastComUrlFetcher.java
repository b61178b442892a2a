/*
 * Loads download URLs in three sequential HTTP steps on an Rx io thread. It reads the first script
 * path from the home page, pulls a token from that script, then calls the API with the token and
 * parses a JSON array of servers. Page requests use client; the API call uses tokenClient, whose
 * TokenInterceptor adds the token and URL count. A non-empty result is stored in NetflixTestState
 * on the main thread, where DownloadWorker reads it. A single instance is created lazily through
 * the holder class.
 */
package com.bravidor.speedtestmaster.core.fancy;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravidor.speedtestmaster.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Fetch netflix urls from the speed-test page at speedtest.server (stand-in server /fast/)
 */
public class FastComUrlFetcher {

    private static final String TAG = "b";

    /**
     * Base address comes from the speedtest.server system property, read once when the class
     * loads.
     */
    private static final String FAST_HOME_URL = System.getProperty("speedtest.server", "http://127.0.0.1:8765") + "/fast/";
    /**
     * findMatch returns the whole match, so callers split on quotes: <script src="/app.js"> splits
     * into "<script src=", "/app.js", ">", and element 1 is "/app.js".
     */
    private static final String SCRIPT_PATTERN = "<script src=\"(.*?)\">";
    private static final String FAST_BASE_URL = System.getProperty("speedtest.server", "http://127.0.0.1:8765") + "/fast";

    /**
     * Same extraction: token:"abc" splits on quotes into "token:" and "abc", and "abc" is used.
     */
    private static final String TOKEN_PATTERN = "token:\"(.*?)\"";
    private static final String API_URL = System.getProperty("speedtest.server", "http://127.0.0.1:8765") + "/netflix/speedtest";

    /**
     * Sent as the urlCount query parameter of the API call.
     */
    private static final int URL_COUNT = 5;

    private OkHttpClient client;
    private OkHttpClient tokenClient;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Logs full request and response bodies; one instance is shared by both clients.
     */
    private HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    public FastComUrlFetcher() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new JsonBodyInterceptor())
                .addInterceptor(logInterceptor)
                .build();
        // Separate client so only the API call gets the token parameters.
        tokenClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor(URL_COUNT))
                .addInterceptor(logInterceptor)
                .build();
    }

    private Response requestServerList(String token) throws IOException {
        Request request = new Request.Builder()
                .url(API_URL)
                .build();
        // set parameter for interceptor
        for (Interceptor interceptor : tokenClient.interceptors()) {
            if (interceptor instanceof TokenInterceptor) {
                ((TokenInterceptor) interceptor).setToken(token);
                break;
            }
        }
        return tokenClient.newCall(request).execute();
    }

    private Response fetchPage(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        return client.newCall(request).execute();
    }

    public static FastComUrlFetcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final FastComUrlFetcher INSTANCE = new FastComUrlFetcher();
    }

    /**
     * Returns null when the body is missing or any step, including JSON parsing, throws;
     * try-with-resources closes the response.
     */
    private List<FastServer> parseServerList(String token) {
        try (Response response = requestServerList(token)) {
            if (response.body() != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<FastServer>>() {
                }.getType();
                return gson.fromJson(response.body().string(), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no token match is found or the request fails.
     */
    private String extractToken(String target) {
        try (Response response = fetchPage(target)) {
            if (response.body() != null) {
                String script = findMatch(TOKEN_PATTERN, response.body().string());
                LogUtil.d(TAG, "=============>script: " + script);
                if (!TextUtils.isEmpty(script)) {
                    String parameter = script.split("\"")[1];
                    LogUtil.d(TAG, "=============>token: " + parameter);
                    return parameter;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String fetchScriptPath() {
        try (Response response = fetchPage(FAST_HOME_URL)) {
            if (response.body() != null) {
                String script = findMatch(SCRIPT_PATTERN, response.body().string());
                LogUtil.d(TAG, "=============>script: " + script);
                if (!TextUtils.isEmpty(script)) {
                    String parameter = script.split("\"")[1];
                    LogUtil.d(TAG, "=============>parameter: " + parameter);
                    return parameter;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Emits a list only when a script path was found; the list may be empty. A null token still
     * leads to an API call.
     */
    private void fetchUrls(ObservableEmitter<List<String>> rxEmitter) throws Exception {
        try {
            String path = fetchScriptPath();
            if (!TextUtils.isEmpty(path)) {
                String scriptUrl = FAST_BASE_URL.concat(path);
                String token = extractToken(scriptUrl);
                List<FastServer> serverList = parseServerList(token);
                List<String> urls = new ArrayList<>();
                if (!CollectionUtils.isEmpty(serverList)) {
                    for (FastServer server : serverList) {
                        if (!TextUtils.isEmpty(server.getUrl())) {
                            urls.add(server.getUrl());
                            LogUtil.d(TAG, "=============>url: " + server.getUrl());
                        }
                    }
                }
                rxEmitter.onNext(urls);
            }

        } catch (Exception e) {
            // After onError the emitter is terminated, so the onComplete call below has no effect.
            if (!rxEmitter.isDisposed()) {
                rxEmitter.onError(e);
            }
        }
        rxEmitter.onComplete();
    }

    /**
     * Compiles the pattern on each call and returns group 0, the full matched text, or null when
     * nothing matches.
     */
    private String findMatch(String pattern, String content) {
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(content);

        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return null;
        }
    }

    /**
     * Errors are swallowed and empty lists ignored, so previously stored URLs stay in place when a
     * fetch fails.
     */
    public void loadUrls() {
        DisposableObserver rxDisposable = new DisposableObserver<List<String>>() {
            @Override
            public void onNext(List<String> urls) {
                if (!CollectionUtils.isEmpty(urls)) {
                    NetflixTestState.getInstance().setUrls(urls);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        // fetchUrls runs on the io scheduler; onNext is delivered on the Android main thread.
        Observable.create(FastComUrlFetcher.this::fetchUrls).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxDisposable);
        disposables.add(rxDisposable);
    }
}
