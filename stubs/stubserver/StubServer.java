// Stand-in for every server the app calls, on 127.0.0.1: the app API (ApiUrls.apiBaseUrl), the purchase
// API of PurchaseClient, the speed-test download, upload and latency hosts, the fast.com page, script and
// URL list read by FastComUrlFetcher, the MAC vendor look-up, the external-IP echo, the feedback form and
// the connectivity checks. The app finds it through the system property speedtest.server (its base URL).
// Its data (online config, test resources, sizes, vendors, products) is stubs/server/config.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

public final class StubServer {

    /** The one setting the app reads: the server's base URL. */
    public static final String PROPERTY = "speedtest.server";
    public static final int DEFAULT_PORT = 8765;

    private static HttpServer server;
    private static ExecutorService executor;
    private static JsonObject config;
    private static volatile long lastRequestAt;
    private static final Map<String, List<JsonObject>> stored = new ConcurrentHashMap<>();
    /** Device key (app_uuid, else instance id, else fuid) to user id. */
    private static final Map<String, Long> users = new ConcurrentHashMap<>();
    private static final Map<Long, String> activatedAt = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong();
    /** Purchase tokens that Google Play issued (told by the Play Store stand-in) with their product id. */
    private static final Map<String, String> playPurchases = new ConcurrentHashMap<>();
    /** Entitlements granted from checked receipts, by the Authorization of the user they were granted to. */
    private static final Map<String, JsonArray> entitlements = new ConcurrentHashMap<>();
    /** Bytes sent by downloads and received by uploads since the start, as they flow. */
    private static final AtomicLong bytesSent = new AtomicLong();
    private static final AtomicLong bytesReceived = new AtomicLong();
    private static String fastToken;
    private static String fastScript;

    private StubServer() {
    }

    /** Starts the server on the port of the speedtest.server setting (8765 when unset). */
    public static int start() throws IOException {
        int port = URI.create(System.getProperty(PROPERTY, "http://127.0.0.1:" + DEFAULT_PORT)).getPort();
        return start(port < 0 ? DEFAULT_PORT : port);
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = any free port) unless it runs already, points the
     * speedtest.server property at it and returns the bound port. Its threads are daemons. When
     * the port is taken by a stand-in server of another class loader in this JVM (another
     * Robolectric sandbox), that one serves and this one's received() stays empty.
     */
    public static synchronized int start(int port) throws IOException {
        if (server == null && port > 0 && answersPing(port)) {
            return port;
        }
        if (server == null) {
            config = JsonParser.parseString(new String(Files.readAllBytes(configPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            fastToken = UUID.randomUUID().toString().replace("-", "");
            fastScript = "/app-" + fastToken.substring(0, 8) + ".js";
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.createContext("/", StubServer::handle);
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = s;
            lastRequestAt = System.currentTimeMillis();
        }
        int bound = server.getAddress().getPort();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + bound);
        return bound;
    }

    private static boolean answersPing(int port) {
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/ping").openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8).equals("pong");
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            stored.clear();
            users.clear();
            activatedAt.clear();
            playPurchases.clear();
            entitlements.clear();
        }
    }

    /**
     * Google Play's record of a purchase it made: only the Play Store stand-in calls this, when a
     * test's own call let a purchase flow end bought. A receipt is granted only for such a token.
     */
    public static void recordPlayPurchase(String token, String productId) {
        playPurchases.put(token, productId);
    }

    /**
     * What the server received and kept, oldest first, each with the "id" it gave: kinds activate,
     * rank, result, error, urls, feedback, upload and download (each with its path), alias, receipt.
     */
    public static List<JsonObject> received(String kind) {
        return new ArrayList<>(stored.getOrDefault(kind, new ArrayList<>()));
    }

    /** Bytes that downloads sent so far (what a client's receive counter counts). */
    public static long bytesSent() {
        return bytesSent.get();
    }

    /** Bytes that uploads delivered so far (what a client's send counter counts). */
    public static long bytesReceived() {
        return bytesReceived.get();
    }

    /** Usage: StubServer [port (of speedtest.server, else 8765)] [idle seconds before it stops (600)]. */
    public static void main(String[] args) throws Exception {
        long idleMs = (args.length > 1 ? Long.parseLong(args[1]) : 600) * 1000L;
        int bound = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        System.out.println("stand-in server on http://127.0.0.1:" + bound + " (stops after " + idleMs / 1000 + " s idle)");
        while (System.currentTimeMillis() - lastRequestAt < idleMs) {
            Thread.sleep(1000);
        }
        stop();
    }

    private static Path configPath() {
        String file = System.getProperty("stubserver.config");
        if (file != null) {
            return Paths.get(file);
        }
        return Paths.get(System.getProperty("basedir", System.getProperty("user.dir")), "stubs", "server", "config.json");
    }

    private static void handle(HttpExchange ex) throws IOException {
        lastRequestAt = System.currentTimeMillis();
        try {
            route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath().replaceAll("/+$", ""));
        } catch (RuntimeException e) {
            // Unreadable bodies and values (bad JSON, bad numbers).
            json(ex, 400, envelope(400, String.valueOf(e.getMessage()), null));
        } catch (IOException e) {
            // The client went away (a speed-test worker stops mid-transfer).
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex, String method, String path) throws IOException {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        switch (path) {
            case "/st/v1/activate": if (post) { activate(ex); return; } break;
            case "/st/v1/activity": if (post) { refuseUnlock(ex); return; } break;
            case "/st/v1/config": if (post) { onlineConfig(ex); return; } break;
            case "/st/v1/rank": if (post) { rank(ex); return; } break;
            case "/st/v2/resources/list": if (get) { testResources(ex); return; } break;
            case "/st/v1/status": if (get) { premiumStatus(ex, query.get("user_id")); return; } break;
            case "/st/v1/reports/error": if (post) { report(ex, "error"); return; } break;
            case "/st/v2/reports": if (post) { report(ex, "urls"); return; } break;
            case "/st/v1/reports/result": if (post) { resultReport(ex); return; } break;
            case "/forms/formResponse": if (post) { feedback(ex); return; } break;
            case "/version": if (get) { publishedVersion(ex, query.get("package")); return; } break;
            case "/ip": if (get) { send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8)); return; } break;
            case "/generate_204": if (get) { send(ex, 204, "text/plain", new byte[0]); return; } break;
            case "/ping": if (get) { send(ex, 200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8)); return; } break;
            case "/speedtest/download": if (get) { download(ex, query.get("size"), config.get("download_default_bytes").getAsLong()); return; } break;
            case "/speedtest/upload": if (post) { upload(ex); return; } break;
            case "/fast": if (get) { fastHome(ex); return; } break;
            case "/netflix/speedtest": if (get) { fastUrls(ex, query); return; } break;
            case "/billing/v1/products": if (get) { products(ex, query.get("platform")); return; } break;
            case "/billing/v1/receipts": if (post) { receipt(ex); return; } break;
            case "/billing/v1/entitlements": if (get) { json(ex, 200, entitlementsOf(ex)); return; } break;
            case "/billing/v1/alias": if (post) { alias(ex); return; } break;
            default:
                if (get && path.equals("/fast" + fastScript)) {
                    send(ex, 200, "application/javascript", ("!function(){var e={https:!0,token:\"" + fastToken + "\",urlCount:"
                            + config.get("netflix_max_url_count").getAsInt() + "};window.fastConfig=e}();").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.startsWith("/fast/speedtest/") && (get || post)) {
                    if (!fastToken.equals(query.get("token"))) {
                        send(ex, 403, "text/plain", "bad token".getBytes(StandardCharsets.UTF_8));
                    } else if (get) {
                        download(ex, query.get("size"), config.get("netflix_download_bytes").getAsLong());
                    } else {
                        upload(ex);
                    }
                    return;
                }
                if (get && path.startsWith("/policy/")) {
                    policyPage(ex, path.substring("/policy/".length()));
                    return;
                }
                if (get && path.startsWith("/macvendors/api/vendorname/")) {
                    macVendor(ex, path.substring("/macvendors/api/vendorname/".length()));
                    return;
                }
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 405, "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
    }

    // ---- app API (BaseResponse envelope: code, msg, data) ----

    private static void activate(HttpExchange ex) throws IOException {
        JsonObject body = readJson(ex);
        String key = firstNonEmpty(body, "app_uuid", "app_instance_id", "fuid");
        // a request without an id of its own still makes a known user, so that its status can be asked
        long userId = users.computeIfAbsent(key != null ? key : java.util.UUID.randomUUID().toString(), k -> ids.incrementAndGet());
        String now = keep("activate", body).get("received_at").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("activated_at", activatedAt.computeIfAbsent(userId, id -> now));
        json(ex, 200, envelope(0, "ok", data));
    }

    /** No free-unlock campaign runs here: a grant request is refused and nothing is granted. */
    private static void refuseUnlock(HttpExchange ex) throws IOException {
        readJson(ex);
        json(ex, 403, envelope(403, "no unlock campaign", null));
    }

    private static void onlineConfig(HttpExchange ex) throws IOException {
        readJson(ex);
        json(ex, 200, envelope(0, "ok", JsonParser.parseString(config.get("online_config").toString().replace("{base}", baseUrl(ex)))));
    }

    /** Rank among all stored rank results: broke = percent of them with a lower download speed. */
    private static void rank(HttpExchange ex) throws IOException {
        JsonObject body = readJson(ex);
        long speed = body.has("speed") ? body.get("speed").getAsLong() : 0;
        JsonObject kept;
        int below = 0;
        int total;
        synchronized (stored) {
            kept = keep("rank", body);
            List<JsonObject> all = received("rank");
            total = all.size();
            for (JsonObject r : all) {
                if (r.has("speed") && r.get("speed").getAsLong() < speed) {
                    below++;
                }
            }
        }
        String uuid = firstNonEmpty(body, "app_uuid");
        JsonObject rank = new JsonObject();
        rank.addProperty("appinst_id", uuid != null && users.containsKey(uuid) ? users.get(uuid) : 0);
        rank.addProperty("record_id", kept.get("id").getAsLong());
        rank.addProperty("total", total);
        rank.addProperty("broke", below * 100 / total);
        json(ex, 200, rank);
    }

    /** The test-resource list (TestUrlsConfig / TestResource shape), its URLs on this server. */
    private static void testResources(HttpExchange ex) throws IOException {
        String base = baseUrl(ex);
        String host = base.substring("http://".length()).replaceAll(":\\d+$", "");
        String text = config.get("test_resources").toString().replace("{base}", base).replace("{host}", host);
        json(ex, 200, JsonParser.parseString(text));
    }

    /** Premium status of an activated user: no grant exists, so it is never valid. */
    private static void premiumStatus(HttpExchange ex, String userId) throws IOException {
        if (userId == null) {
            json(ex, 400, envelope(400, "user_id missing", null));
        } else if (!users.containsValue(Long.parseLong(userId))) {
            json(ex, 404, envelope(404, "unknown user", null));
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("is_valid", false);
            data.addProperty("expire_time", 0);
            json(ex, 200, envelope(0, "ok", data));
        }
    }

    private static void report(HttpExchange ex, String kind) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("id", keep(kind, readJson(ex)).get("id").getAsLong());
        json(ex, 200, envelope(0, "ok", data));
    }

    private static void resultReport(HttpExchange ex) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("record_id", String.valueOf(keep("result", readJson(ex)).get("id").getAsLong()));
        json(ex, 200, envelope(0, "ok", data));
    }

    // ---- other hosts ----

    private static void feedback(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readBody(ex), StandardCharsets.UTF_8));
        for (JsonElement field : config.getAsJsonArray("feedback_required_fields")) {
            String value = form.get(field.getAsString());
            if (value == null || value.trim().isEmpty()) {
                send(ex, 400, "text/html", "missing required field".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        JsonObject entry = new JsonObject();
        form.forEach(entry::addProperty);
        keep("feedback", entry);
        send(ex, 200, "text/html", "<html><body>Your response has been recorded.</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** The version of a package that the store publishes (OnlineVersionChecker), or 404 for an unknown package. */
    private static void publishedVersion(HttpExchange ex, String pkg) throws IOException {
        JsonObject versions = config.getAsJsonObject("published_versions");
        if (pkg != null && versions.has(pkg)) {
            json(ex, 200, versions.get(pkg));
        } else {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A policy page (the online privacy_url that PolicyWebActivity shows), or 404. */
    private static void policyPage(HttpExchange ex, String name) throws IOException {
        JsonObject pages = config.getAsJsonObject("policy_pages");
        if (pages.has(name)) {
            send(ex, 200, "text/html; charset=utf-8", pages.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Vendor of the MAC's first three bytes (any separators), or 404. */
    private static void macVendor(HttpExchange ex, String mac) throws IOException {
        String hex = URLDecoder.decode(mac, "UTF-8").replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
        JsonObject vendors = config.getAsJsonObject("mac_vendors");
        if (hex.length() >= 6 && vendors.has(hex.substring(0, 6))) {
            send(ex, 200, "text/plain", vendors.get(hex.substring(0, 6)).getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Sends size random bytes (size from the query, else the default). */
    private static void download(HttpExchange ex, String sizeParam, long defaultSize) throws IOException {
        long size = sizeParam != null ? Long.parseLong(sizeParam) : defaultSize;
        if (size < 0 || size > config.get("download_max_bytes").getAsLong()) {
            send(ex, 400, "text/plain", "bad size".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        byte[] chunk = new byte[64 * 1024];
        OutputStream out = ex.getResponseBody();
        long sent = 0;
        try {
            for (long left = size; left > 0; left -= chunk.length) {
                ThreadLocalRandom.current().nextBytes(chunk);
                int n = (int) Math.min(chunk.length, left);
                out.write(chunk, 0, n);
                sent += n;
                bytesSent.addAndGet(n);
            }
            out.flush();
        } finally {
            JsonObject kept = new JsonObject();
            kept.addProperty("path", ex.getRequestURI().getPath());
            kept.addProperty("sent", sent);
            keep("download", kept);
        }
    }

    /** Counts what was sent and answers {"received": bytes}. */
    private static void upload(HttpExchange ex) throws IOException {
        long count = 0;
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                count += n;
                bytesReceived.addAndGet(n);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("received", count);
        JsonObject kept = result.deepCopy();
        kept.addProperty("path", ex.getRequestURI().getPath());
        keep("upload", kept);
        json(ex, 200, result);
    }

    /** The Netflix-mode home page: its first script tag names the script that holds the token. */
    private static void fastHome(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html", ("<!DOCTYPE html><html><head><title>Speed test</title></head><body>"
                + "<div id=\"speed-value\">0</div><script src=\"" + fastScript + "\"></script></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The Netflix-mode URL list for a valid token: urlCount (capped) test URLs on this server. */
    private static void fastUrls(HttpExchange ex, Map<String, String> query) throws IOException {
        if (!fastToken.equals(query.get("token"))) {
            send(ex, 403, "text/plain", "bad token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int max = config.get("netflix_max_url_count").getAsInt();
        int count = query.containsKey("urlCount") ? Math.min(max, Integer.parseInt(query.get("urlCount"))) : max;
        JsonArray list = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("url", baseUrl(ex) + "/fast/speedtest/" + i + "?token=" + fastToken);
            list.add(item);
        }
        json(ex, 200, list);
    }

    // ---- purchase API: unpaid unless Google Play made the purchase of a receipt ----

    private static void products(HttpExchange ex, String platform) throws IOException {
        JsonObject result = new JsonObject();
        result.add("products", "android".equals(platform) ? config.getAsJsonArray("purchase_products") : new JsonArray());
        json(ex, 200, result);
    }

    /**
     * A receipt whose token and product Google Play made grants the user an entitlement until the
     * end of the product's period (0 = lifetime, for a one-time product); any other grants nothing.
     * The answer holds the user's entitlements.
     */
    private static void receipt(HttpExchange ex) throws IOException {
        JsonObject body = keep("receipt", readJson(ex));
        String productId = firstNonEmpty(body, "product_id");
        String token = firstNonEmpty(body, "fetch_token");
        if (token != null && productId != null && productId.equals(playPurchases.get(token))) {
            JsonObject product = null;
            for (JsonElement p : config.getAsJsonArray("purchase_products")) {
                if (productId.equals(p.getAsJsonObject().get("product_id").getAsString())) {
                    product = p.getAsJsonObject();
                }
            }
            long now = System.currentTimeMillis();
            String period = product != null && product.has("subscription_period") ? product.get("subscription_period").getAsString() : null;
            JsonObject entitlement = new JsonObject();
            entitlement.addProperty("entitlement_id", "premium");
            entitlement.addProperty("product_identifier", productId);
            entitlement.addProperty("purchase_date_ms", now);
            entitlement.addProperty("expires_date_ms", period == null ? 0 : java.time.Instant.ofEpochMilli(now)
                    .atZone(java.time.ZoneOffset.UTC).plus(java.time.Period.parse(period)).toInstant().toEpochMilli());
            entitlement.addProperty("payment_state", 1);
            entitlement.addProperty("environment", "stand-in");
            entitlements.computeIfAbsent(user(ex), k -> new JsonArray()).add(entitlement);
        }
        json(ex, 200, entitlementsOf(ex));
    }

    private static String user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null ? auth : "";
    }

    private static JsonObject entitlementsOf(HttpExchange ex) {
        JsonObject result = new JsonObject();
        result.add("entitlements", entitlements.getOrDefault(user(ex), new JsonArray()).deepCopy());
        return result;
    }

    private static void alias(HttpExchange ex) throws IOException {
        JsonObject body = readJson(ex);
        if (firstNonEmpty(body, "user_id") == null) {
            json(ex, 400, envelope(400, "user_id missing", null));
            return;
        }
        keep("alias", body);
        send(ex, 204, "text/plain", new byte[0]);
    }

    // ---- helpers ----

    /** Stores a copy of body under kind with a new id and the time it came. */
    private static JsonObject keep(String kind, JsonObject body) {
        JsonObject kept = body.deepCopy();
        kept.addProperty("id", ids.incrementAndGet());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        kept.addProperty("received_at", format.format(new Date()));
        stored.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(kept);
        return kept;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static String firstNonEmpty(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull() && !o.get(k).getAsString().isEmpty()) {
                return o.get(k).getAsString();
            }
        }
        return null;
    }

    private static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        String text = new String(readBody(ex), StandardCharsets.UTF_8);
        return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, code == 204 || body.length == 0 ? -1 : body.length);
        if (code != 204 && body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
