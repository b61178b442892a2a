/*
 * Checks that OnlineConfig, once started, returns for every key the same string that the config
 * endpoint under ApiUrls.apiBaseUrl gives to a direct POST. The test serves its own small answer
 * on that URL's port, unless another server already holds the port, in which case it uses that
 * server. It polls, idling the Robolectric main looper, until the first key matches or ten seconds
 * pass, and then compares all keys. The After method stops the server only if this test started
 * it.
 */
package com.bravidor.speedtestmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravidor.speedtestmaster.http.ApiUrls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Remote config from the app API at the speedtest.server setting (no Firebase backend here): the
 * stand-in server when it already runs there, else a small config answer served here.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    private HttpServer server;

    /**
     * A missing data member gives null, and the assertion on its entries then fails.
     */
    private static JsonObject fetchConfigDirectly() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.apiBaseUrl + "/st/v1/config/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    @Test
    public void valuesComeFromTheServerConfigOnceFetched() throws Exception {
        try {
            // Only the port of the base URL is used; a BindException means a server already
            // listens there.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ApiUrls.apiBaseUrl).getPort()), 0);
            server.createContext("/st/v1/config/", ex -> {
                byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"free_count\":\"7\",\"reward_count\":\"2\"}}"
                        .getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        } catch (BindException e) {
            server = null;
        }
        JsonObject expected = fetchConfigDirectly();
        assertFalse(expected.entrySet().isEmpty());

        OnlineConfig.init();
        // The first key is taken as the sign that the fetched config has been applied.
        Map.Entry<String, com.google.gson.JsonElement> entry = expected.entrySet().iterator().next();
        long end = System.currentTimeMillis() + 10000;
        // Each round sleeps 20 ms and idles the main looper so that work posted there runs; on
        // timeout the loop below reports the mismatch.
        while (!entry.getValue().getAsString().equals(OnlineConfig.getString(entry.getKey()))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (Map.Entry<String, com.google.gson.JsonElement> e : expected.entrySet()) {
            assertEquals(e.getValue().getAsString(), OnlineConfig.getString(e.getKey()));
        }
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
