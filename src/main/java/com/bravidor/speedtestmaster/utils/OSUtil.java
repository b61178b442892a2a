/*
 * Detects the vendor Android skin: MIUI by the manufacturer string alone, ColorOS and Funtouch by
 * whether a vendor system property holds a non-empty value. Properties are read through reflection
 * on the hidden android.os.SystemProperties class, and any failure there reads as an absent
 * property, so those checks answer false rather than throw. Callers share one lazily created
 * instance.
 */
package com.bravidor.speedtestmaster.utils;

import android.os.Build;
import android.text.TextUtils;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;

import java.lang.reflect.Method;

/**
 * 系统
 */
public class OSUtil {
    private static OSUtil instance;
    private static final String KEY_COLOROS_VERSION_NAME = "ro.build.version.opporom";
    private static final String KEY_FUNTOUCH_VERSION_NAME = "ro.vivo.os.version";

    public static OSUtil getInstance() {
        if (instance == null) {
            // The inner check stops two threads that both saw null from each building an instance.
            synchronized ((OSUtil.class)) {
                if (instance == null) {
                    instance = new OSUtil();
                }
            }
        }
        return instance;
    }

    private boolean isPropertiesExist(String key) {
        String value = SystemProperty.newInstance().getProperty(key);
        return !TextUtils.isEmpty(value);
    }

    public boolean isMIUI() {
        // Compares the manufacturer ignoring case, so any device from that maker counts, whatever
        // ROM it runs.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isColorOS() {
        return isPropertiesExist(KEY_COLOROS_VERSION_NAME);
    }

    public boolean isFuntouchOS() {
        return isPropertiesExist(KEY_FUNTOUCH_VERSION_NAME);
    }

    private static class SystemProperty {
        private String getProperty(String property) {
            try {
                Class clzSystemProperties = SpeedTestApplication.getInstance().getClassLoader().loadClass("android.os.SystemProperties");
                Method getter = clzSystemProperties.getMethod("get", String.class);
                // The static get(String) is invoked, so the class object passed as receiver is
                // ignored.
                return (String) getter.invoke(clzSystemProperties, property);
            } catch (Exception e) {
                // Class loading, lookup and invocation failures all become null, which
                // isPropertiesExist reads as not present.
                return null;
            }
        }

        private static SystemProperty newInstance() {
            return new SystemProperty();
        }
    }
}
