/*
 * Resolves a display name for the mobile network operator. Devices with one slot ask
 * TelephonyManager directly. Devices with more slots read comma-separated system properties
 * through the getprop command and return the name whose numeric code, at the same index, matches
 * the code from getSimOperator. Any failure or missing match falls back to a string resource.
 */
package com.bravidor.speedtestmaster.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.IoUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SimOperator {

    public static SimOperator getInstance() {
        return SimOperator.SingletonPatternHolder.routerManager;
    }

    /**
     * Returns only the first line of getprop output, or null when the command fails or prints
     * nothing.
     */
    private String getSystemProperty(String key) {
        String line = null;
        InputStream stream = null;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            stream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream), 1024);
            line = reader.readLine();
        } catch (Exception e) {
            LogUtil.d("tag", "Unable to read system property " + key + "e: " + e);
        } finally {
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(reader);
        }
        return line;
    }

    private List<String> parseValues(String values) {
        // Null or empty input gives an empty list, so the matching loop in getNetOperatorName then
        // runs zero times.
        if (TextUtils.isEmpty(values)) return Collections.emptyList();
        String[] separateValues = values.split(",");
        // Entries are not trimmed, so "a, b" yields " b", which will not equal a code with no
        // spaces.
        return Arrays.asList(separateValues);
    }

    public String getNetOperatorName() {
        // This resource string is returned whenever no name is resolved, including when a device
        // with several slots finds no match.
        String simOperatorName = SpeedTestApplication.getApp().getString(R.string.ne);
        TelephonyManager telephonyManager = (TelephonyManager) SpeedTestApplication.getApp()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int phoneCount = telephonyManager.getPhoneCount();
            if (phoneCount <= 1) {
                simOperatorName = telephonyManager.getNetworkOperatorName();
            } else {
                try {
                    String gsmNumeric = getSystemProperty("gsm.operator.numeric");
                    String simNumeric = getSystemProperty("gsm.sim.operator.numeric");
                    List<String> gsmNumericList = parseValues(gsmNumeric);
                    List<String> simNumericList = parseValues(simNumeric);

                    String gsmOperatorAlpha = getSystemProperty("gsm.operator.alpha");
                    // When the network alpha property is empty, the SIM alpha property is used in
                    // its place.
                    gsmOperatorAlpha = TextUtils.isEmpty(gsmOperatorAlpha) ? getSystemProperty("gsm.sim.operator.alpha") : gsmOperatorAlpha;
                    List<String> gsmOperateAplhaList = parseValues(gsmOperatorAlpha);

                    String simOperator = telephonyManager.getSimOperator();
                    // Only indices present in both numeric lists are checked. For example, with
                    // numeric "001,002", alpha "OpA,OpB" and SIM code "002", i = 1 matches and
                    // "OpB" is returned.
                    int minNumeric = Math.min(gsmNumericList.size(), simNumericList.size());
                    for (int i = 0; i < minNumeric; i++) {
                        if (gsmNumericList.get(i).equals(simOperator) || simNumericList.get(i).equals(simOperator)) {
                            // If the alpha list is shorter than the matching index, the
                            // IndexOutOfBoundsException is caught below and the default name is
                            // returned.
                            return gsmOperateAplhaList.get(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return simOperatorName;
    }

    private static class SingletonPatternHolder {
        private static final SimOperator routerManager = new SimOperator();
    }
}
