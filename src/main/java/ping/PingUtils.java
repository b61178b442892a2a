/*
 * ping returns the raw output of one echo request, and the parsers read that text. Because ping
 * returns null on any failure, a failed ping parses as 100% loss and -1 ms.
 */
package ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One ICMP echo through the system ping command, and parsers of its output
 * ("x% packet loss", "rtt min/avg/max/mdev = a/b/c/d ms").
 */
public class PingUtils {
    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    private static final Pattern RTT = Pattern.compile("= ([\\d.]+)/([\\d.]+)/([\\d.]+)");

    /**
     * Pings a host (or the host of a URL) once; returns the command output, or null when ping
     * cannot run or gets no answer.
     */
    public static String ping(String host) {
        if (host == null) {
            return null;
        }
        if (host.contains("://")) {
            // A URL is cut down to its host part.
            host = URI.create(host).getHost();
        }
        Process process = null;
        try {
            // One packet, with -W 1 limiting the wait for a reply; stderr is merged so that a
            // single reader drains both streams.
            process = new ProcessBuilder("ping", "-c", "1", "-W", "1", host).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                // The output is read to its end before waiting, so ping never blocks on a full
                // pipe; the end comes when ping closes its output.
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            // A non-zero exit (no reply) or a run not finished within 3 s gives null, even though
            // some output was read.
            if (!process.waitFor(3, TimeUnit.SECONDS) || process.exitValue() != 0) {
                return null;
            }
            return out.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                // Runs on every path, and ends a ping still running after the 3 s wait.
                process.destroy();
            }
        }
    }

    /** Loss in percent, or 100 when the output holds none. */
    public static int getPacketLoss(String output) {
        // Truncates the percentage: "33.3% packet loss" gives 33.
        return (int) parsePacketLoss(output);
    }

    public static float parsePacketLoss(String output) {
        Matcher m = output == null ? null : LOSS.matcher(output);
        return m != null && m.find() ? Float.parseFloat(m.group(1)) : 100f;
    }

    public static float getMinRtt(String output) {
        return parseMinRtt(output);
    }

    /** Minimum round trip in ms, or -1 when the output holds none. */
    public static float parseMinRtt(String output) {
        Matcher m = output == null ? null : RTT.matcher(output);
        // For "rtt min/avg/max/mdev = 12.1/13.4/15.0/1.2 ms", group 1 is 12.1.
        return m != null && m.find() ? Float.parseFloat(m.group(1)) : -1f;
    }
}
