/*
 * Runs two latency probes and merges their outcomes into one LatencyResult for the listener.
 * startPingTests hands up to three ping hosts to LatencyMeasurer, and startConnectivityTests hands
 * up to three randomly chosen connectivity items, plus the defaults, to ConnectivityProbe. The
 * first callback to arrive stores its value and raises its flag; the second sees that flag and
 * calls notifyResult, so completion order does not matter. The connection latency only fills the
 * minimum latency when the ping side produced none. Call setListener before start, and release to
 * dispose both probes.
 */
package com.bravidor.speedtestmaster.core.latency;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.core.ConnectivityResources;
import com.bravidor.speedtestmaster.core.SpeedUtils;
import com.bravidor.speedtestmaster.model.ConnectivityItem;
import com.bravidor.speedtestmaster.model.TestUrlsConfig;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import connectivity.ConnectivityProbe;

public class LatencyController {

    private static final String TAG = "h";

    /**
     * Shared cap for both probes: ping keeps the first three URLs, while connectivity draws three
     * items at random.
     */
    private static final int MAX_TARGETS = 3;

    private long connectLatency = -1;
    private LatencyResult pingResult;
    private LatencyCallback listener;
    private boolean hasPingResult = false;
    private boolean hasConnectLatency = false;
    private ConnectivityProbe connectivityProbe =new ConnectivityProbe();
    private LatencyMeasurer pingMeasurer = new LatencyMeasurer();

    private List<ConnectivityItem> loadConnectivityItems() {
        TestUrlsConfig config = SpeedTestApplication.getInstance2().getTestUrlsConfig();
        if (config != null) {
            return config.getConnectivityDetects();
        } else {
            return ConnectivityResources.getConnectivityItems();
        }
    }

    private List<String> loadPingUrls() {
        TestUrlsConfig config = SpeedTestApplication.getInstance2().getTestUrlsConfig();
        if (config != null) {
            return config.getPingUrls();
        } else {
            return ConnectivityResources.getDownloadUrls();
        }
    }

    /**
     * A positive latency either completes the merge or waits for the ping result; a zero or
     * negative value reports onError at once and is never stored.
     */
    private void onConnectLatency(Long aLong) {
        if (aLong > 0) {
            if (hasPingResult) {
                notifyResult(pingResult, aLong);
            } else {
                hasConnectLatency = true;
                connectLatency = aLong;
            }
        } else {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    private void onPingResult(LatencyResult result) {
        if (hasConnectLatency) {
            notifyResult(result, connectLatency);
        } else {
            hasPingResult = true;
            pingResult = result;
        }
    }

    /**
     * A null ping result becomes an empty one, and a non-positive minimum is replaced by the
     * connect latency, e.g. ping minimum 0 with connect 45 gives minLatency 45; a valid ping
     * minimum is kept.
     */
    private void notifyResult(LatencyResult pingResult, long aLong) {
        LatencyResult result = pingResult;
        if (pingResult == null) {
            result = new LatencyResult();
        }
        if (result.getMinLatency() <= 0) {
            result.setMinLatency(Long.valueOf(aLong).intValue());
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void startConnectivityTests() {
        List<ConnectivityItem> connectivityItems = loadConnectivityItems();
        List<ConnectivityItem> requests = new ArrayList<>();
        if (connectivityItems.size() > MAX_TARGETS) {
            // Indices are drawn from 0..size-1 inclusive; a null array leaves requests empty,
            // which the isEmpty check below covers by taking the whole list.
            int[] indexes = SpeedUtils.randomIndices(0, connectivityItems.size() - 1, MAX_TARGETS);
            if (indexes != null) {
                for (int i : indexes) {
                    requests.add(connectivityItems.get(i));
                }
            }
        } else {
            requests.addAll(connectivityItems);
        }
        if (CollectionUtils.isEmpty(requests)) {
            requests.addAll(connectivityItems);
        }
        // Default items are appended after every selection, so the probe always receives them as
        // well.
        requests.addAll(ConnectivityResources.getDefaultConnectivityItems());
        connectivityProbe.startTest(requests, aLong -> onConnectLatency(aLong));
    }

    private void startPingTests() {
        List<String> pingUrls = loadPingUrls();
        List<String> requests = new ArrayList<>();
        if (pingUrls.size() > MAX_TARGETS) {
            // Keeps the first three ping URLs in config order rather than sampling them.
            requests.addAll(pingUrls.subList(0, MAX_TARGETS));
        } else {
            requests.addAll(pingUrls);
        }
        LogUtil.d(TAG, "Filter ping urls: " + Arrays.toString(requests.toArray()));
        pingMeasurer.startTest(requests, result -> onPingResult(result));
    }

    public void setListener(LatencyCallback listener) {
        this.listener = listener;
    }

    /**
     * Both tests are started back to back; the flags in onPingResult and onConnectLatency handle
     * whichever finishes first.
     */
    public void start() {
        startPingTests();
        //   连接延迟测试
        startConnectivityTests();
    }

    /**
     * Both probes are created at field initialisation, so the null checks only matter if those
     * fields are later cleared.
     */
    public void release() {
        if (connectivityProbe != null) {
            connectivityProbe.dispose();
        }
        if (pingMeasurer != null) {
            pingMeasurer.dispose();
        }
    }
}
