/*
 * Each worker thread keeps downloading test URLs and adds every chunk it reads to the shared
 * SpeedTestState, until its thread is interrupted or the test finishes. run picks the
 * mode-specific or configured URL list, processes it, then moves on to the ConnectivityResources
 * hosts. URL outcomes go to the UrlStatusRegistry singleton, which selectUrls consults and may
 * clear for every worker. If both rounds end before the test finishes, the callback gets
 * onError(null).
 */
package com.bravidor.speedtestmaster.core.download;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;
import com.bravidor.speedtestmaster.core.ConnectivityResources;
import com.bravidor.speedtestmaster.core.SpeedCallback;
import com.bravidor.speedtestmaster.core.SpeedTestState;
import com.bravidor.speedtestmaster.core.Startable;
import com.bravidor.speedtestmaster.core.fancy.NetflixTestState;
import com.bravidor.speedtestmaster.model.TestUrlsConfig;
import com.bravidor.speedtestmaster.report.DownloadStatus;
import com.bravidor.speedtestmaster.report.UrlStatus;
import com.bravidor.speedtestmaster.report.UrlStatusRegistry;
import com.bravidor.speedtestmaster.utils.IoUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadWorker implements Runnable {

    private static final String TAG = DownloadWorker.class.getSimpleName();
    /**
     * Upper bound on how many URLs one processUrls round tries.
     */
    private static final int MAX_URLS_PER_ROUND = 6;
    private int index;

    private SpeedTestState testState;
    private SpeedCallback callback;

    /**
     * Per-worker field, reassigned on every downloadUrl call and disconnected in its finally
     * block.
     */
    private HttpURLConnection connection;

    private Startable taskCallback;

    public DownloadWorker(Startable task, SpeedTestState testState, SpeedCallback callback, int index) {
        this.testState = testState;
        this.callback = callback;
        this.index = index;
        taskCallback = task;
    }

    private void reportResult(String url, DownloadStatus dwnStatus) {
        UrlStatus urlStatus = new UrlStatus.UrlStatusBuilder()
                .setUrl(url)
                .setStatus(dwnStatus)
                .build();
        UrlStatusRegistry.getInstance().putUrlStatus(urlStatus);
    }

    /**
     * Returns true when set-up and transfer finish without a thrown exception, even if the worker
     * was stopped before transferring; read errors are caught inside transferData, so they also
     * return true. processUrls treats true as "download the same URL again".
     */
    private boolean downloadUrl(String url) {
        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setConnectTimeout(3000);
            // Asks for an uncompressed body so the counted bytes are the payload as sent.
            connection.setRequestProperty("Accept-Encoding", "identity");

            if (!isStopped()) {
                transferData();
                reportResult(url, DownloadStatus.SUCCEED);
            }
            return true;
        } catch (Exception e) {
            LogUtil.d(TAG, "connect exception: " + e);
            // Only these four exception types mark the URL FAILED so later rounds skip it; any
            // other exception returns false without a mark.
            if (e instanceof MalformedURLException
                    || e instanceof FileNotFoundException
                    || e instanceof java.net.UnknownHostException
                    || e instanceof java.net.SocketTimeoutException) {
                reportResult(url, DownloadStatus.FAILED);
            }
        } finally {
            LogUtil.d(TAG, "===================>disconnect, thread id: " + Thread.currentThread().getId() + " isCancelled: " + Thread.currentThread().isInterrupted());
            // Runs on every path, so each attempt releases its connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    /**
     * Example: 8 URLs with 3 marked failed leaves 5, fewer than 6, so the registry is cleared and
     * all 8 are appended (13 entries, with repeats); the first 6 returned are the 5 good URLs plus
     * the first original one.
     */
    private List<String> selectUrls(List<String> urls) {
        List<String> urlList = new ArrayList<>();
        for (String url : urls) {
            if (UrlStatusRegistry.getInstance().isDownloadFailedUrl(url)) {
                continue;
            }
            urlList.add(url);
        }
        if(urlList.size() < MAX_URLS_PER_ROUND){
            UrlStatusRegistry.getInstance().clear();
            urlList.addAll(urls);
        }
        if(urlList.size() > MAX_URLS_PER_ROUND){
            return urlList.subList(0, MAX_URLS_PER_ROUND);
        }
        return urlList;
    }

    private boolean isStopped() {
        // True once the thread is interrupted or the test has finished.
        return Thread.currentThread().isInterrupted() || testState.isFinished();
    }

    private void processUrls(List<String>urls){
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }
        try {
            List<String> selectedUrls = selectUrls(urls);
            if (CollectionUtils.isEmpty(selectedUrls)) {
                return;
            }
            int count = selectedUrls.size();
            // Offsetting by index spreads workers across URLs: with index 2 and 6 URLs the order
            // is 2, 3, 4, 5, 0, 1.
            for (int i = 0; i < count && !isStopped(); i++) {
                // in order to keep sampling, once download succeed, continue to download.
                boolean canContinue = true;
                // Stays on one URL while downloads succeed and moves to the next after the first
                // failure.
                while (canContinue && !isStopped()) {
                    canContinue = downloadUrl(selectedUrls.get((index + i) % count));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void transferData() throws IOException {
        // Called on every transfer, before the stream is opened.
        if (taskCallback != null) {
            taskCallback.start();
        }

        // Opening the stream connects; its failure (no host, 404, timeout) goes to downloadUrl.
        BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
        byte[] buffer = new byte[1024];
        int length;
        try {
            // Stop conditions are checked before each read of up to 1024 bytes, so a stop takes
            // effect within one chunk.
            while (!isStopped() && ((length = in.read(buffer, 0, buffer.length)) != -1)) {
                testState.addBytes(length);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "transfer data exception: " + e);
        } finally {
            try {
                // Closes the connection's own stream as well as the buffered wrapper; any
                // exception from fetching it is ignored.
                IoUtils.closeQuietly(connection.getInputStream());
            } catch (Exception ignored) {

            }

            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public void run() {
        List<String> downloadUrls;
        if (NetflixTestState.getInstance().getTestMode() == TestModeRouter.NETFLIX) {
            downloadUrls = NetflixTestState.getInstance().getNetflixUrls();
        } else {
            TestUrlsConfig urlsConfig = SpeedTestApplication.getInstance().getTestUrlsConfig();
            downloadUrls = urlsConfig != null ? urlsConfig.getDownloadUrls() : null;
        }

        // Second round runs only if the worker was not stopped during the first.
        processUrls(downloadUrls);
        if (!isStopped()) {
            List<String> permanentUrls = ConnectivityResources.getHosts();
            processUrls(permanentUrls);
        }
        // Reports an error with a null cause when the test has not finished after both rounds.
        if (!testState.isFinished() && callback != null) {
            callback.onError(null);
        }
    }

}
