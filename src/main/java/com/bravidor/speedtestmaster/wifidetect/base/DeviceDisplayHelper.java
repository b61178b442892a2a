/*
 * Picks a display name and an icon resource for a discovered device by checking its fields in a
 * fixed order, where the first match wins. Manufacturer and model checks are case-sensitive
 * substring tests, while device-name checks are case-insensitive regex searches.
 */
package com.bravidor.speedtestmaster.wifidetect.base;

import android.text.TextUtils;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.NetworkUtil;
import com.bravidor.speedtestmaster.bean.DeviceInfo;

import java.util.regex.Pattern;

public class DeviceDisplayHelper {

    /**
     * Compiles the fragment as a regex on each call and uses find, so it matches anywhere in the
     * text: "PC" matches "my-pc-01".
     */
    private static boolean matchesPattern(String text, String patternFragment) {
        Pattern pattern = Pattern.compile(patternFragment, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(text).find();
    }


    /**
     * A manufacturer containing "Computer" gives o2, and one containing "MOBILE" (upper case only)
     * gives n6. Empty or other values give oe.
     */
    public static int getDeviceTypeNameRes(DeviceInfo info) {
        String manufacturer = info.getManufacture();
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.contains("Computer")) {
                return R.string.o2;
            } else if (manufacturer.contains("MOBILE")) {
                return R.string.n6;
            }
        }
        return R.string.oe;
    }

    /**
     * A null info, or an empty name with no earlier match, gives R. A null MAC never counts as the
     * local one, because equalsIgnoreCase returns false for null.
     */
    public static int getDeviceIconRes(DeviceInfo info) {
        if (info == null) {
            return R.mipmap.R;
        }
        if (NetworkUtil.getLocalMac().equalsIgnoreCase(info.getMac())) {
            return R.mipmap.N;
        } else if (!TextUtils.isEmpty(info.getModelDescription())
                && info.getModelDescription().contains("Router")) {
            return R.mipmap.P;
        }
        String manufacturer = info.getManufacture();
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.contains("Router")) {
                return R.mipmap.P;
            } else if (manufacturer.contains("Computer")) {
                return R.mipmap.H;
            } else if (manufacturer.contains("MOBILE")) {
                return R.mipmap.N;
            } else if (manufacturer.contains("TV")) {
                return R.mipmap.Q;
            }
        }

        String name = info.getDeviceName();
        if (TextUtils.isEmpty(name)) {
            return R.mipmap.R;
        } else if (matchesPattern(name, "Mac") || matchesPattern(name, "PC")
                || matchesPattern(name, "ThinkPad")) {
            return R.mipmap.H;
        } else if (matchesPattern(name, "Phone") || matchesPattern(name, "shouji")
                || matchesPattern(name, "android")) {
            return R.mipmap.N;
        } else if (matchesPattern(name, "iPad") || matchesPattern(name, "平板")) {
            return R.mipmap.M;
        } else if (matchesPattern(name, "cam") || matchesPattern(name, "摄像头")) {
            return R.mipmap.G;
        } else if (matchesPattern(name, "plug")) {
            return R.mipmap.O;
        } else if (matchesPattern(name, "TV") || matchesPattern(name, "电视")) {
            return R.mipmap.Q;
        } else if (matchesPattern(name, "netgear") || matchesPattern(name, "router")
                || matchesPattern(name, "路由")) {
            return R.mipmap.P;
        }
        return R.mipmap.R;
    }
}
