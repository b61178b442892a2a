/*
 * startTest submits one task to the shared ThreadPoolManager executor. The task probes the targets
 * one after another, so a run can take up to the sum of their timeouts. It posts the result to the
 * main thread through RxAndroid's scheduler. dispose sets a volatile flag, which the task checks
 * before each target and again before delivering, and then cancels the task with an interrupt. A
 * disposed probe never calls back.
 */
package connectivity;

import com.bravidor.speedtestmaster.core.ThreadPoolManager;
import com.bravidor.speedtestmaster.model.ConnectivityItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Future;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Connect latency: the time to the response status of each target URL; the callback gets the
 * smallest time of the targets that answered, or -1 when none did (on the main thread).
 */
public class ConnectivityProbe {
    /**
     * Applies to the connect and the read separately, so one silent target can hold the run for up
     * to twice this.
     */
    private static final int TIMEOUT_MS = 4000;
    private volatile boolean disposed;
    private Future<?> task;

    public interface ResultCallback {
        void onResult(Long connectMs);
    }

    public void startTest(List<ConnectivityItem> items, ResultCallback callback) {
        // Cleared so that the same probe can be started again after dispose.
        disposed = false;
        task = ThreadPoolManager.getInstance().getExecutor().submit(() -> {
            long best = -1;
            for (ConnectivityItem item : items) {
                if (disposed) {
                    return;
                }
                long time = measure(item.getUrl());
                // For times 120, -1 and 80 ms, best goes from -1 to 120 to 80; if every target
                // fails it stays -1.
                if (time > 0 && (best <= 0 || time < best)) {
                    best = time;
                }
            }
            final long result = best;
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                // Checked again on the main thread, because dispose may come after the loop has
                // ended but before this runs.
                if (!disposed) {
                    callback.onResult(result);
                }
            });
        });
    }

    private static long measure(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            long start = System.nanoTime();
            // getResponseCode connects if needed, so the time covers connecting, sending the
            // request and reading the status line.
            int code = connection.getResponseCode();
            // Floored at 1 ms so that a very fast answer is not read as a failure by the time > 0
            // test in startTest.
            long time = Math.max(1, (System.nanoTime() - start) / 1_000_000);
            // 4xx and 5xx statuses count as no answer, just like an exception.
            return code >= 200 && code < 400 ? time : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void dispose() {
        disposed = true;
        if (task != null) {
            task.cancel(true);
        }
    }
}
