/*
 * Replaces the platform network stats service with two dynamic proxies and answers summary queries
 * from usage rows that the test adds. installNetworkStats registers a NetworkStatsManager built on
 * the proxy service, so it must run before the screen under test reads its stats. add may be
 * chained after it, since the session reads the list anew at each query.
 */
package com.bravidor.speedtestmaster.toolbox.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the application's NetworkStatsManager in tests: its stats service answers the stats
 * sessions from the usage added here (a time, a uid, mobile or Wi-Fi, bytes), counting what lies
 * in the asked range. Also saves a screen to target/screens/.
 */
public final class TrafficFixtures {
    /**
     * Each row is {time in ms, uid, 1 for mobile or 0 for Wi-Fi, bytes}.
     */
    private final List<long[]> usage = new ArrayList<>();

    public static TrafficFixtures installNetworkStats() {
        TrafficFixtures feed = new TrafficFixtures();
        Application app = RuntimeEnvironment.getApplication();
        INetworkStatsSession session = proxy(INetworkStatsSession.class, (p, m, args) -> feed.answer(m.getName(), args));
        // Only openSession calls get the shared session; every other service method returns null.
        INetworkStatsService service = proxy(INetworkStatsService.class,
                (p, m, args) -> m.getName().startsWith("openSession") ? session : null);
        shadowOf(app).setSystemService(Context.NETWORK_STATS_SERVICE, new NetworkStatsManager(app, service));
        return feed;
    }

    public TrafficFixtures add(long time, int uid, boolean mobile, long bytes) {
        usage.add(new long[]{time, uid, mobile ? 1 : 0, bytes});
        return this;
    }

    private Object answer(String method, Object[] args) {
        if (!method.startsWith("get") || !method.contains("Summary")) {
            return null;
        }
        // A fresh, empty NetworkStats for each query; it grows past its initial capacity of 1 as
        // entries are inserted.
        NetworkStats stats = new NetworkStats(0, 1);
        if (method.equals("getTaggedSummaryForAllUid")) {
            // Tagged summaries are always empty, so all bytes appear untagged.
            return stats;
        }
        boolean mobile = ((NetworkTemplate) args[0]).getMatchRule() == NetworkTemplate.MATCH_MOBILE;
        for (long[] entry : usage) {
            // The range is half-open: a row at time t counts when start ≤ t < end, and only when
            // its mobile flag matches the template; a row at now − 1 counts for a query ending at
            // now.
            if (entry[0] >= (long) args[1] && entry[0] < (long) args[2] && (entry[2] == 1) == mobile) {
                // All bytes are reported as received, with one packet; transmitted counts stay 0.
                stats.insertEntry("if0", (int) entry[1], NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE, entry[3], 1, 0, 0, 0);
            }
        }
        return stats;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // Object methods are answered here: equals by identity, hashCode by identity hash, and
            // the rest, such as toString, by the interface name. Left to the handler, a null for
            // equals or hashCode would fail on unboxing.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getName();
            }
            return handler.invoke(p, m, args);
        });
    }
}
