/*
 * Each address is folded into one long, base 256, and the longs are compared. A null address, one
 * without exactly four parts, or a part that is not an integer gives Long.MAX_VALUE, so all of
 * these tie with each other at the end.
 */
package comparator;

import com.bravidor.speedtestmaster.bean.DeviceInfo;

import java.util.Comparator;

/**
 * Orders the devices found on the LAN by IPv4 address, octet by octet (so 192.168.1.9 comes before
 * 192.168.1.10). Addresses that cannot be read go last.
 */
public class DeviceComparator implements Comparator<DeviceInfo> {

    @Override
    public int compare(DeviceInfo o1, DeviceInfo o2) {
        return Long.compare(toNumber(o1.getIp()), toNumber(o2.getIp()));
    }

    private static long toNumber(String ip) {
        if (ip == null) {
            return Long.MAX_VALUE;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return Long.MAX_VALUE;
        }
        long value = 0;
        try {
            for (String part : parts) {
                value = value * 256 + Integer.parseInt(part);
            }
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
        return value;
    }
}
