/*
 * Finds the device's own addresses on the local network and probes other hosts to see if they
 * answer. Address lookups read the Wi-Fi manager through the application context and fall back to
 * walking every network interface. Probing either tries TCP connects across a fixed port list or
 * runs the system ping binary. All methods are static and share no mutable state; both probes
 * block, isAnyPortOk for up to seven seconds on a silent host.
 */
package com.bravidor.speedtestmaster.base;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.IoUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;

public class NetworkUtil {
    private static final String tag = "NetworkUtil";
    // ports probed to find out whether a host answers
    private static final int[] portArray;

    static {
        // Ports are tried in this order and the first answer stops the loop, so an unreachable
        // host costs up to 14 × 500 ms = 7 s; each port added lengthens every scan.
        portArray = new int[]{
                22,
                80,
                135,
                137,
                139,
                445,
                3389,
                4253,
                1034,
                1900,
                993,
                5353,
                5351,

                62078,
        };
    }

    private static String Int2String(int i) {
        StringBuilder str_ip = new StringBuilder();
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            str_ip.append(String.valueOf((i) & 0xFF)).append(".");
            str_ip.append(String.valueOf((i >> 8) & 0xFF)).append(".");
            str_ip.append(String.valueOf((i >> 16) & 0xFF)).append(".");
            // Shift binds tighter than &, so this is (i >> 24) & 0xFF, and the mask drops the sign
            // bits an arithmetic shift copies in.
            str_ip.append(String.valueOf(i >> 24 & 0xFF));
        } else {
            str_ip.append(String.valueOf(i >> 24 & 0xFF)).append(".");
            str_ip.append(String.valueOf((i >> 16) & 0xFF)).append(".");
            str_ip.append(String.valueOf((i >> 8) & 0xFF)).append(".");
            str_ip.append(String.valueOf((i & 0xFF)));
        }

        return str_ip.toString();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, which need not
     * belong to the Wi-Fi interface; it returns null when none exists or the enumeration throws.
     */
    public static String getAccurateLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no WifiManager is available, and getGateWayIp passes that null on.
     */
    private static DhcpInfo getDhcpInfo() {
        WifiManager wifiManager = getWifiManager();
        if (null != wifiManager) {
            return wifiManager.getDhcpInfo();
        }
        return null;
    }

    public static String getGateWayIp() {

        String ip = null;
        DhcpInfo dhcpInfo = getDhcpInfo();
        if (null != dhcpInfo) {
            ip = Int2String(dhcpInfo.gateway);
        }

        LogUtil.d(tag, "gate way ip = " + ip);

        return ip;
    }

    public static String getLocalIp() {

        String ip = null;
        // The address on the Wi-Fi comes first: the device scan sweeps that network's /24.
        WifiInfo wifiInfo = getWifiInfo();
        // An address of 0 is treated as no address, and the lookup falls through to the interface
        // walk.
        if (null != wifiInfo && wifiInfo.getIpAddress() != 0) {
            return Int2String(wifiInfo.getIpAddress());
        }
        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // Unlike getAccurateLocalIp this keeps overwriting, so the last matching
                    // address wins, not the first.
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        ip = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LogUtil.d(tag, "local ip = " + ip);

        return ip;
    }


    public static String getLocalMac() {
        String mac = "";
        WifiInfo wifiInfo = getWifiInfo();
        if (null != wifiInfo) {
            // Returns "" only when no WifiInfo is available; otherwise it returns whatever the
            // platform reports.
            mac = wifiInfo.getMacAddress();
        }

        LogUtil.d(tag, "local mac = " + mac);

        return mac;
    }

    public static WifiInfo getWifiInfo() {
        WifiManager wifiManager = getWifiManager();
        if (null != wifiManager) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    private static WifiManager getWifiManager() {
        // Uses the application context, so no Activity is needed; SpeedTestApplication must
        // already be set up.
        Context context = SpeedTestApplication.getApp().getApplicationContext();
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isAnyPortOk(String ip) {
        Selector selector = null;
        SocketChannel socketChannel = null;

        for (int port : portArray) {
            try {
                LogUtil.d(tag, "is any port ok ? ip = " + ip + " port =" + port);

                // A fresh selector and channel are opened for every port and closed in the finally
                // block below.
                selector = Selector.open();

                socketChannel = SocketChannel.open();

                InetSocketAddress bindRemote = new InetSocketAddress(ip, port);
                // Non-blocking mode makes connect return at once, so the wait is bounded only by
                // the select timeout.
                socketChannel.configureBlocking(false);
                socketChannel.connect(bindRemote);
                socketChannel.register(selector, SelectionKey.OP_CONNECT, bindRemote);

                // 阻塞 500 ms ，如果遇到某些耗时路由器，可能会影响到该笔测试的 accuracy
                int n = selector.select(500);
                // OP_CONNECT becomes ready when the connect succeeds or fails, and finishConnect
                // is never called, so a prompt refusal also counts as the host answering.
                if (n != 0) {
                    LogUtil.d(tag, ip + "is any port ok port ? " + port + " tcp is ok");
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (selector != null) {
                    try {
                        selector.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                IoUtils.closeQuietly(socketChannel);
            }
        }
        return false;
    }

    public static boolean isPingOk(String ip) {
        LogUtil.d(tag, "ping ip = " + ip);

        try {
            // Sends at most three echo requests under a one-second overall deadline.
            String[] cmd = {"/system/bin/ping", "-c", "3", "-w", "1", ip};

            Process process = Runtime.getRuntime().exec(cmd);
            if (process == null) return false;
            String line;
            InputStream inputStream;
            BufferedReader bufferedReader;

            inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            while ((line = bufferedReader.readLine()) != null) {
                // Ping prints a "bytes from" line for each reply, so the first such line returns
                // true without reading the rest of the output.
                if (line.contains("bytes from")) {

                    LogUtil.d(tag, "ping read line = " + line);

                    return true;
                }
            }
        } catch (Throwable e) {

            e.printStackTrace();
        }
        return false;
    }
}
