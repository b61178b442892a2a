/*
 * Checks the latency controller against a local HTTP server. runController first places a config
 * into the application singleton: one connectivity URL and a loopback ping host. It then starts a
 * LatencyController whose callback fills either the result reference or the error flag, and pumps
 * the main looper until one of them is set or twenty seconds pass. One test serves 204 replies and
 * expects a positive minimum latency. The other points at a port where no server of this test
 * listens and expects the error callback. The server field is kept so the @After method can stop
 * it.
 */
package com.bravidor.speedtestmaster.core.latency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The latency step against a small HTTP server on 127.0.0.1 (this branch has no stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class LatencyControllerTest {
    private HttpServer server;

    private void runController(String connectUrl, AtomicReference<LatencyResult> result, AtomicBoolean error)
            throws InterruptedException {
        // The config goes in before the controller is created and started, so the targets are in
        // place when start runs; each test passes its own URL.
        SpeedTestApplication.getInstance2().parseTestUrlsConfig(
                "{\"connectivity_detects\":[{\"url\":\"" + connectUrl + "\"}],\"ping\":[\"127.0.0.1\"]}");
        LatencyController controller = new LatencyController();
        controller.setListener(new LatencyCallback() {
            @Override
            public void onResult(LatencyResult pingResult) {
                result.set(pingResult);
            }

            @Override
            public void onError() {
                error.set(true);
            }
        });
        controller.start();
        // The wait ends on a result, an error or the 20 s deadline. If neither arrives, the
        // asserts fail instead of the test hanging.
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && !error.get() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main looper; the 20 ms sleep gives
            // background work time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // release runs after the wait whatever the outcome, so a controller still probing after a
        // timeout is released too.
        controller.release();
    }

    @Test
    public void reportsConnectLatencyOfTheAnsweringServer() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/generate_204", ex -> {
            // A length of -1 sends no body, as a 204 reply has none.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        AtomicReference<LatencyResult> result = new AtomicReference<>();
        AtomicBoolean error = new AtomicBoolean();

        runController("http://127.0.0.1:" + server.getAddress().getPort() + "/generate_204", result, error);

        assertFalse(error.get());
        assertNotNull(result.get());
        // Only a positive value is required, since loopback timing varies from run to run.
        assertTrue(result.get().getMinLatency() > 0);
    }

    @Test
    public void reportsErrorWhenNoTargetAnswers() throws Exception {
        AtomicReference<LatencyResult> result = new AtomicReference<>();
        AtomicBoolean error = new AtomicBoolean();

        // The test expects nothing to answer on this loopback port, so every target fails and
        // onError is the only outcome.
        runController("http://127.0.0.1:9/generate_204", result, error);

        assertTrue(error.get());
    }

    @After
    public void stop() {
        // The error test never creates a server, so the field is still null there.
        if (server != null) {
            server.stop(0);
        }
    }
}
