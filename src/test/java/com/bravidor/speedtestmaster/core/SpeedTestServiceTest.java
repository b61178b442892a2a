package com.bravidor.speedtestmaster.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A whole run (latency, download, upload) of the bound service against a small HTTP server on
 * 127.0.0.1 (this branch has no stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestServiceTest {
    private HttpServer server;

    @Test
    public void runBroadcastsEachPhaseAndSavesTheRecord() throws Exception {
        serve("/download", "/upload");

        List<String> actions = runService();

        assertEquals(List.of("detect_latency_test_start", "detect_latency_done", "detect_download_speed_test_start",
                "detect_download_speed_done", "detect_upload_speed_test_start", "detect_upload_speed_done"), actions);
        List<Record> saved = DbUtils.getRecordList(1, 10);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getLatency() > 0);
        assertTrue(saved.get(0).getDownloadSpeed() > 0);
    }

    @Test
    public void uploadThatNoHostAcceptsEndsTheRunWithAnErrorAndKeepsTheRecord() throws Exception {
        serve("/download", null);

        List<String> actions = runService();

        assertEquals(List.of("detect_latency_test_start", "detect_latency_done", "detect_download_speed_test_start",
                "detect_download_speed_done", "detect_upload_speed_test_start", "detect_upload_speed_error"),
                // the upload timeout may race the connection error and report the same error again
                actions.stream().distinct().collect(java.util.stream.Collectors.toList()));
        List<Record> saved = DbUtils.getRecordList(1, 10);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getDownloadSpeed() > 0);
    }

    @Test
    public void downloadThatNoHostServesEndsTheRunWithAnErrorAndNoRecord() throws Exception {
        serve("/missing", "/upload");

        List<String> actions = runService();

        assertEquals(List.of("detect_latency_test_start", "detect_latency_done", "detect_download_speed_test_start",
                "detect_download_speed_error"), actions);
        assertEquals(0, DbUtils.getRecordListCount());
    }

    /** Serves the test targets; a null upload path points the upload at a closed port. */
    private void serve(String downloadPath, String uploadPath) throws Exception {
        DbUtils.clear(); // the database helper is process-wide
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/generate_204", ex -> {
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.createContext("/download", ex -> {
            byte[] chunk = new byte[64 * 1024];
            ex.sendResponseHeaders(200, chunk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(chunk);
            }
        });
        server.createContext("/upload", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                while (in.read(buf) != -1) {
                    // counted by the sender's traffic counters
                }
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        SpeedTestApplication.getInstance2().parseTestUrlsConfig("{\"connectivity_detects\":[{\"url\":\"" + base
                + "/generate_204\"}],\"ping\":[\"127.0.0.1\"],\"download\":[\"" + base + downloadPath + "\"],\"upload\":[\""
                + (uploadPath != null ? base + uploadPath : "http://127.0.0.1:9/upload") + "\"]}");

    }

    private List<String> runService() throws InterruptedException {
        List<String> actions = new CopyOnWriteArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().endsWith("processing")) {
                    actions.add(intent.getAction());
                }
            }
        }, SpeedTestUtils.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);

        SpeedTestService service = ((SpeedTestService.LocalBinder) Robolectric.buildService(SpeedTestService.class)
                .create().get().onBind(new Intent(app, SpeedTestService.class))).getService();
        service.startTest();
        long end = System.currentTimeMillis() + 60000;
        // the main looper's clock follows real time, so the service's delayed steps run in turn
        while (service.isTesting() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return actions;
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
