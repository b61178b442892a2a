/*
 * Runnable that generates upload traffic by repeatedly POSTing a random data file. run takes URLs
 * from Netflix mode or the test config, uploads through them, and then through the built-in upload
 * URLs. If the test still has not finished after both lists, it signals onError(null).
 * uploadToUrls keeps posting to one URL while uploads succeed, and moves to the next on failure.
 * uploadToUrl opens the connection, streams the file in 4 KB chunks and records the URL's status.
 * Cancellation means the thread is interrupted or testState is finished, and it is checked between
 * chunks and between attempts.
 */
package com.bravidor.speedtestmaster.core.upload;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;
import com.bravidor.speedtestmaster.core.ConnectivityResources;
import com.bravidor.speedtestmaster.core.RandomDataFile;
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

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class UploadWorker implements Runnable {

    private static final String TAG = UploadWorker.class.getSimpleName();
    private static final int MAX_URLS = 3;
    private static final int BUFFER_SIZE = 4 * 1024;
    /**
     * Reassigned by every uploadToUrl call; dataFile is reused across uploads and rewound each
     * time.
     */
    private HttpURLConnection connection;
    private RandomAccessFile dataFile;
    private RandomDataFile tempFileFactory = new RandomDataFile();
    private int threadIndex;
    private Startable progressListener;
    private SpeedTestState testState;
    private SpeedCallback uploadListener;

    public UploadWorker(Startable progressListener,
                        SpeedTestState testState,
                        SpeedCallback uploadListener, int threadIndex) {
        this.progressListener = progressListener;
        this.testState = testState;
        this.uploadListener = uploadListener;
        this.threadIndex = threadIndex;
    }

    private void reportResult(String it, DownloadStatus status) {
        UrlStatus urlStatus = new UrlStatus.UrlStatusBuilder()
                .setUrl(it)
                .setStatus(status)
                .build();
        UrlStatusRegistry.getInstance().putUrlStatus(urlStatus);
    }

    private List<String> limitUrls(List<String> data) {
        // Null or empty lists pass through unchanged; longer lists are cut to a view of the first
        // three.
        return !CollectionUtils.isEmpty(data) && data.size() > MAX_URLS ? data.subList(0, MAX_URLS) : data;
    }

    private boolean isCancelled() {
        //   是否处于cancel状态?
        return (Thread.currentThread().isInterrupted() || testState.isFinished());
    }

    private void uploadToUrls(List<String> data) {
        try {
            List<String> urls = limitUrls(data);
            if (!CollectionUtils.isEmpty(urls)) {
                int urlCount = urls.size();
                int i = 0;
                for (; i < urlCount; i++) {
                    boolean retry = true;
                    while (retry && !isCancelled()) {
                        // Each worker starts at a URL offset by its index, e.g. 3 URLs with thread
                        // 4 try 1, 2, 0; the same URL repeats while uploads return true.
                        retry = uploadToUrl(urls.get((threadIndex + i) % urlCount));
                    }
                    // 已取消则停止
                    if (isCancelled()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends this list silently, and run then continues with its next step.
            e.printStackTrace();
        }
    }

    private void closeResources() {
        LogUtil.d(TAG, "===================>shutdown");
        // A null connection, or getOutputStream failing after disconnect, throws here and is
        // ignored so the file still gets closed.
        try {
            IoUtils.closeQuietly(connection.getOutputStream());
        } catch (Exception e) {
        }
        IoUtils.closeQuietly(dataFile);
    }

    private void transferData() {
        DataOutputStream wr = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            wr = new DataOutputStream(connection.getOutputStream());
            // Copies until read returns -1 at end of file or cancellation; flush only runs when
            // the loop ends without an exception.
            int len = dataFile.read(buffer, 0, BUFFER_SIZE);
            while (!isCancelled() && len > 0) {
                wr.write(buffer, 0, len);
                len = dataFile.read(buffer, 0, BUFFER_SIZE);
            }
            wr.flush();
        } catch (Exception e) {
            LogUtil.d(TAG, "transfer data exception: " + e);
        } finally {
            IoUtils.closeQuietly(wr);
        }
    }

    // 返回 true 时继续向同一地址上传，false 时换下一个地址
    private boolean uploadToUrl(String urlString) {
        if (progressListener != null) {
            // Notifies the owning task on every upload attempt, including retries.
            progressListener.start();
        }
        try {
            URL url = new URL(urlString);
            // Reopens a random file when none exists or its descriptor is no longer valid, e.g.
            // after closeResources closed it.
            if (dataFile == null || dataFile.getFD() == null || !dataFile.getFD().valid()) {
                dataFile = tempFileFactory.getRandomFile();
            }
            // Rewind so each upload sends the whole file again.
            dataFile.seek(0L);
            //   Get/Create new connection阶段
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // The body is declared as exactly the file length, so it is streamed without being
            // buffered.
            connection.setFixedLengthStreamingMode(dataFile.length());
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            //   Socket connect阶段
            connection.connect();

            // if succeed, transfer data
            if (!isCancelled()) {
                //   数据搬移   上传数据
                transferData();
                //   上报结果
                reportResult(urlString, DownloadStatus.SUCCEED);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "connect exception: " + e);
            // Only these four exception types mark the URL FAILED; others, such as a refused
            // connection, move on without a report.
            if (e instanceof MalformedURLException
                    || e instanceof FileNotFoundException
                    || e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException) {
                reportResult(urlString, DownloadStatus.FAILED);
            }
            return false;
        } finally {
            LogUtil.d(TAG, "===================>disconnect, " +
                    "thread id: " + Thread.currentThread().getId() +
                    " isCancelled: " + Thread.currentThread().isInterrupted());
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A completed attempt asks the caller to upload to the same URL again.
        return true;
    }

    @Override
    public void run() {
        List<String> uploadUrls = null;
        if (NetflixTestState.getInstance().getTestMode() == TestModeRouter.NETFLIX) {
            uploadUrls = NetflixTestState.getInstance().getNetflixUrls();
        } else {
            TestUrlsConfig config = SpeedTestApplication.getInstance2().getTestUrlsConfig();
            // With no config, uploadUrls stays null and uploadToUrls does nothing.
            if (config != null) {
                uploadUrls = config.getUploadUrls();
            }
        }
        uploadToUrls(uploadUrls);

        // The built-in URLs are only used when the first list ended without cancellation.
        if (!isCancelled()) {
            uploadToUrls(ConnectivityResources.getUploadUrls());
        }

        // Reports an error with null when the test has not finished after both url lists.
        if (!testState.isFinished()) {
            if (uploadListener != null) {
                uploadListener.onError(null);
            }
        }
        // Runs on every path, including cancellation.
        closeResources();
    }
}
