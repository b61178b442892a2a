/*
 * Tracks the download outcome of each speed-test URL during a run and reports those outcomes to
 * the backend. Callers record results with putUrlStatus, use isDownloadFailedUrl to spot URLs that
 * already failed, and call clear to start over. reportUrlStatus builds a report from the download
 * and upload URL lists in the application's test URL config. Each URL gets its recorded code, or
 * UNUSED when nothing was recorded. reportUrls sends a plain URL list without statuses, and both
 * reports go through the same API call.
 */
package com.bravidor.speedtestmaster.report;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.http.RequestBuilder;
import com.bravidor.speedtestmaster.model.TestUrlsConfig;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;

import request.TestUrls;
import request.TestUrlsReport;
import request.UrlStatusData;
import request.UrlStatusReport;

public final class UrlStatusRegistry {
    private static final String TAG = "c";
    /**
     * Keyed by URL, and each URL keeps only its latest status.
     */
    private ConcurrentHashMap<String, UrlStatus> urlStatusMap = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static final UrlStatusRegistry instance = new UrlStatusRegistry();
    }

    public static UrlStatusRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keeps the order of the configured list. For example, urls [u1, u2] with only u1 recorded as
     * FAILED give [(u1, 2), (u2, 0)].
     */
    private List<UrlStatusData.UrlResult> buildUrlResults(List<String> urls) {
        List<UrlStatusData.UrlResult> urlResults = new ArrayList<>();
        if (!CollectionUtils.isEmpty(urls)) {
            for (String url : urls) {
                UrlStatus status = this.urlStatusMap.get(url);
                if (status != null) {
                    urlResults.add(new UrlStatusData.UrlResult(url, status.getStatus().getCode()));
                } else {
                    urlResults.add(new UrlStatusData.UrlResult(url, DownloadStatus.UNUSED.getCode()));
                }
            }
        }
        return urlResults;
    }

    private UrlStatusReport buildRequest() {
        UrlStatusReport request = new UrlStatusReport();
        UrlStatusData urlsRequest = new UrlStatusData();
        TestUrlsConfig testUrlsConfig = SpeedTestApplication.getInstance2().getTestUrlsConfig();
        // With no config, or with an empty list, the matching field stays unset, and the data
        // object is still sent.
        if (testUrlsConfig != null) {
            List<String> downloadUrls = testUrlsConfig.getDownloadUrls();
            if (!CollectionUtils.isEmpty(downloadUrls)) {
                urlsRequest.setDownloadUrls(buildUrlResults(downloadUrls));
            }
            List<String> uploadUrls = testUrlsConfig.getUploadUrls();
            if (!CollectionUtils.isEmpty(uploadUrls)) {
                urlsRequest.setUploadUrls(buildUrlResults(uploadUrls));
            }
        }
        request.setData(urlsRequest);
        return request;
    }

    public synchronized void putUrlStatus(UrlStatus urlStatus) {
        if (urlStatus != null) {
            String url = urlStatus.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // Remove-then-put replaces any older status for the same URL, and null or empty
                // URLs are dropped.
                this.urlStatusMap.remove(url);
                this.urlStatusMap.put(url, urlStatus);
            }
        }
    }

    public synchronized void clear() {
        LogUtil.d(TAG, "clear");
        if (!this.urlStatusMap.isEmpty()) {
            this.urlStatusMap.clear();
        }
    }

    public boolean isDownloadFailedUrl(String url) {
        // URLs with no record, and those recorded as succeeded or unused, count as not failed.
        if (!this.urlStatusMap.isEmpty()) {
            UrlStatus status = this.urlStatusMap.get(url);
            if (status != null && status.getStatus() == DownloadStatus.FAILED) {
                LogUtil.d(TAG, "isDownloadFailedUrl: " + url);
                return true;
            }
        }
        return false;
    }

    public void reportUrls(List<String> urls) {
        TestUrlsReport reportUrlsRequest = new TestUrlsReport();
        TestUrls urlsRequest = new TestUrls();
        urlsRequest.setUrls(urls);
        reportUrlsRequest.setData(urlsRequest);
        RequestBody requestBody = RequestBuilder.toJsonBody(reportUrlsRequest);
        ApiClient.getInstance().reportTestUrls(requestBody);
    }

    /**
     * Statuses are read at the moment this runs, so calling it after clear reports every URL as
     * UNUSED.
     */
    public void reportUrlStatus() {
        RequestBody requestBody = RequestBuilder.toJsonBody(buildRequest());
        ApiClient.getInstance().reportTestUrls(requestBody);
    }
}
