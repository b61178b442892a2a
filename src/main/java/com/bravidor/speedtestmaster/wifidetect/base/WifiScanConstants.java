/*
 * Shared values for LAN scanning: a scan interval, address-parsing helpers, DNS-SD name parts and
 * the NetBIOS port.
 */
package com.bravidor.speedtestmaster.wifidetect.base;

import java.util.regex.Pattern;

public class WifiScanConstants {
    public static final int SCAN_INTERVAL_MS = 500;
    public static final String MAC_PATTERN = "((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})";
    /**
     * Quoted because String.split takes a regex, in which a bare dot matches any character.
     */
    public static final String DOT_PATTERN = Pattern.quote(".");
    public static final int MAX_OCTET = 0xFF;

    public static final String LOCAL_DOMAIN = "local.";
    public static final String UDP_PROTOCOL = "_udp";
    public static final String TCP_PROTOCOL = "_tcp";
    public static final String DNS_SD_SERVICE = "_services._dns-sd._udp";

    public static final int NETBIOS_PORT = 137;
}
