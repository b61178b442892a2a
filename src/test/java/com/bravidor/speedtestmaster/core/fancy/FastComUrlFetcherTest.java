package com.bravidor.speedtestmaster.core.fancy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Netflix mode's URL source at the speedtest.server setting: the stand-in server when it already
 * runs there, else a small page, script and URL list served here the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FastComUrlFetcherTest {
    private HttpServer server;

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void loadsTheTestUrlsThroughPageScriptAndToken() throws Exception {
        String base = System.getProperty("speedtest.server", "http://127.0.0.1:8765");
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
            server.createContext("/fast", ex -> {
                boolean script = ex.getRequestURI().getPath().endsWith(".js");
                send(ex, 200, script ? "var e={token:\"t0k\",urlCount:5}" : "<html><script src=\"/app-1.js\"></script>");
            });
            server.createContext("/netflix/speedtest", ex -> {
                boolean token = ex.getRequestURI().getQuery().contains("token=t0k");
                send(ex, token ? 200 : 403, token ? "[{\"url\":\"" + base + "/speedtest/download?size=1000\"}]" : "");
            });
            server.start();
        } catch (BindException e) {
            server = null;
        }
        NetflixTestState.getInstance().setUrls(new ArrayList<>());

        FastComUrlFetcher.getInstance().loadUrls();
        long end = System.currentTimeMillis() + 10000;
        while (NetflixTestState.getInstance().getNetflixUrls().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> urls = NetflixTestState.getInstance().getNetflixUrls();
        assertFalse(urls.isEmpty());
        for (String url : urls) {
            assertTrue(url, url.startsWith(base + "/"));
        }
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
