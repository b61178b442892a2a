/*
 * Measures latency to a list of hosts in parallel on the shared thread pool. For each host,
 * pingHostMinimum runs four attempts: a ping whose minimum RTT is read by PingUtils, or a TCP
 * connect to port 80 when the ping gives no positive RTT. It keeps the smallest successful time.
 * Per-host values are delivered on the main thread, and recordPing keeps the positive ones. When
 * the stream ends, buildResult turns them into minimum latency, jitter and packet loss. startTest
 * sets the host count used as the loss denominator, and dispose cancels the pipeline.
 */
package com.bravidor.speedtestmaster.core.latency;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.core.ThreadPoolManager;
import com.bravidor.speedtestmaster.utils.IoUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ping.PingUtils;

import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 测量一组主机的延迟
 */
public class LatencyMeasurer {
    private static final String TAG = "e";

    /**
     * Timeout for the TCP fallback connect to PING_PORT; the elapsed connect time becomes the
     * latency.
     */
    private static final int CONNECT_TIMEOUT_MS = 1500;
    private static final int PING_PORT = 80;
    private static final int PING_COUNT = 4;

    private CompositeDisposable disposable;
    /**
     * One entry per host that produced a positive time; startTest does not clear it, so values
     * from an earlier run on the same instance remain.
     */
    private List<Integer> pingTimes = new ArrayList<>();
    /**
     * Number of hosts in the current test, used as the packet-loss denominator; each host counts
     * as one packet.
     */
    private AtomicLong totalPings = new AtomicLong(0);

    public LatencyMeasurer() {
        disposable = new CompositeDisposable();
    }

    /**
     * Recreates the composite after dispose() nulled or disposed it, so startTest still works on a
     * disposed measurer.
     */
    private void addDisposable(Disposable disposableItem) {
        if (disposable == null || disposable.isDisposed()) {
            disposable = new CompositeDisposable();
        }
        disposable.add(disposableItem);
    }

    /**
     * With no valid times, every field keeps its default (0 and null strings); e.g. times 20, 35
     * and 28 give min 20 and jitter "15".
     */
    private LatencyResult buildResult() {
        LatencyResult latencyResult = new LatencyResult();
        if (!CollectionUtils.isEmpty(pingTimes)) {
            //   最小延迟 min(ping times)
            latencyResult.setMinLatency(Collections.min(pingTimes));
            //   丢包率  (total packets - valid ping packets) / total packets
            latencyResult.setPacketLoss(formatLossRate());
            //   延迟抖动 max(RTT) - min(RTT)
            latencyResult.setJitter(String.valueOf(Collections.max(pingTimes) - Collections.min(pingTimes)));
        }
        return latencyResult;
    }

    private String formatLossRate() {
        // Loss is the share of hosts without a valid time, e.g. 3 hosts with 2 valid gives 1/3,
        // formatted as "33%" with HALF_UP rounding; it is only called when pingTimes is non-empty.
        double ping = (totalPings.get() - pingTimes.size()) / ((double) totalPings.get());
        java.text.NumberFormat percent = java.text.NumberFormat.getPercentInstance(Locale.US);
        percent.setMinimumFractionDigits(0);
        percent.setRoundingMode(RoundingMode.HALF_UP);
        return percent.format(ping);
    }

    private org.reactivestreams.Publisher<Integer> createPingObservable(String host) throws Exception {
        return Flowable.just(pingHostMinimum(host));
    }

    private void notifyFinished(LatencyFinishListener listener) throws Exception {
        LogUtil.d(TAG, "========>doFinally");
        if (listener != null) {
            listener.onResult(buildResult());
        }
    }

    private void recordPing(Integer time) throws Exception {
        //   过滤无效的延迟值
        if (time > 0) {
            pingTimes.add(time);
        }
    }

    private static void logError(Throwable error) throws Exception {
        LogUtil.d(TAG, "========>Error.Throwable:" + error);
    }

    /**
     * Ping RTTs are rounded up (12.3 ms becomes 13); the result is -1 when all four attempts fail,
     * and recordPing then drops it.
     */
    private int pingHostMinimum(String host) {
        int exists = -1;
        List<Integer> minPool = new ArrayList<>();
        for (int i = 0; i < PING_COUNT; i++) {
            exists = (int) Math.ceil(PingUtils.parseMinRtt(PingUtils.ping(host)));
            //   获取失败时改用TCP连接测量
            if (exists <= 0) {
                int time = measureTcpLatency(host);
                if (time > 0) {
                    minPool.add(time);
                }
            } else {
                minPool.add(exists);
            }
        }
        if (!CollectionUtils.isEmpty(minPool)) {
            return Collections.min(minPool);
        }
        return -1;
    }

    /**
     * Returns the wall-clock milliseconds of the connect; any exception, including the timeout,
     * yields -1, and the socket is always closed.
     */
    private int measureTcpLatency(String host) {
        Socket socket = null;
        try {
            socket = new Socket();
            long time = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(host, PING_PORT), CONNECT_TIMEOUT_MS);
            return Long.valueOf(System.currentTimeMillis() - time).intValue();
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(socket);
        }
        return -1;
    }

    public void dispose() {
        LogUtil.d(TAG, "========>dispose");
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void startTest(List<String> hosts, LatencyFinishListener callback) {
        // Set before subscribing so the loss ratio uses this run's host count.
        totalPings.set(hosts.size());

        // Hosts are pinged concurrently and merged back into one sequence. doFinally fires on
        // completion, on error, or on cancellation through dispose, so the callback still gets a
        // result built from whatever arrived. An error ends the stream and drops any remaining
        // hosts.
        addDisposable(Flowable.fromIterable(hosts)
                .parallel()
                .runOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
                .flatMap(this::createPingObservable)
                .sequential()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> notifyFinished(callback))
                .subscribe(this::recordPing, LatencyMeasurer::logError));
    }
}
