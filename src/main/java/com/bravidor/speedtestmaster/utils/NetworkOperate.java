/*
 * Reports the device's connection type, default data subscription id, cellular signal level and
 * Wi-Fi name, reading every system service through the application instance rather than a
 * passed-in context. Signal strength is pushed, not returned: getPhoneSignalStrength registers a
 * PhoneStateListener that hands a level to the StepListener on each change. replaceSignalListener
 * keeps at most one such registration alive process-wide in two shared static fields.
 * getNetworkType maps the active network to 0, 1 or 2, and isMobileNet builds on it.
 */
package com.bravidor.speedtestmaster.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.core.StepListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NetworkOperate {

    /**
     * Manager and listener of the one signal registration currently live; both are null until the
     * first registration and are only changed under the class lock in replaceSignalListener.
     */
    private static TelephonyManager sSignalManager;
    private static PhoneStateListener sSignalListener;

    private static synchronized void replaceSignalListener(TelephonyManager manager, PhoneStateListener stateListener) {
        // Unregisters the previous listener on its own manager before switching, so repeated
        // getPhoneSignalStrength calls do not stack listeners. The old manager is kept because
        // from Q the new one is a per-subscription copy that may differ from it.
        if (sSignalManager != null && sSignalListener != null) {
            sSignalManager.listen(sSignalListener, PhoneStateListener.LISTEN_NONE);
        }
        sSignalManager = manager;
        sSignalListener = stateListener;
        // After this call, the listener receives signal updates until the next replacement
        // unregisters it.
        manager.listen(stateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * The network is read through the application context, so the given context is not kept.
     */
    public NetworkOperate(Context context) {
    }


    /**
     * @param dbmLevel signal strength in dBm
     * @return 0~4
     */
    public static int getDbmLevel(final int dbmLevel) {
        // Thresholds are tested from both ends inward. For example, -100 dBm is not <= -109, not
        // >= -89 and not > -97, but it is > -103, so it gives 2. Values of -109 or below, and the
        // exact value 85, give 0.
        if (dbmLevel <= -109 || dbmLevel == 85) {
            return 0;
        } else if (dbmLevel >= -89) {
            return 4;
        } else if (dbmLevel > -97) {
            return 3;
        } else if (dbmLevel > -103) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Reads the default data subscription id by reflection, trying getDefaultDataSubId, then
     * getDefaultDataSubscrptionId, then getDefaultDataPhoneId, and moving to the next name only
     * when the previous one does not exist on the class. If no name is found, or the found method
     * fails with a reflection exception, the result stays 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static Integer getDefaultDataSubId() {
        int dataSubId = 0;
        try {
            final SubscriptionManager subscriptionManager = SubscriptionManager
                    .from(SpeedTestApplication.getInstance());
            final Method getDefaultMethod = subscriptionManager
                    .getClass()
                    .getMethod("getDefaultDataSubId");
            // The cast relies on the method returning an int, which reflection boxes as Integer.
            dataSubId = (Integer) getDefaultMethod.invoke(subscriptionManager);
        } catch (NoSuchMethodException e) {
            try {
                final SubscriptionManager subscriptionManager = SubscriptionManager
                        .from(SpeedTestApplication.getInstance());
                final Method getDefaultMethod = subscriptionManager
                        .getClass()
                        .getMethod("getDefaultDataSubscrptionId");
                dataSubId = (Integer) getDefaultMethod.invoke(subscriptionManager);
            } catch (NoSuchMethodException e2) {
                try {
                    final SubscriptionManager subscriptionManager = SubscriptionManager
                            .from(SpeedTestApplication.getInstance());
                    final Method getDefaultMethod = subscriptionManager
                            .getClass()
                            .getMethod("getDefaultDataPhoneId");
                    dataSubId = (Integer) getDefaultMethod.invoke(subscriptionManager);
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e3) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException | InvocationTargetException e2) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSubId;
    }

    /**
     * @return 0 无网络 1 mobile 2 wifi
     */
    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SpeedTestApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (connectivityManager == null) {
            return 0;
        }
        try {
            // From Q the transport flags of the active network are read; on older releases the
            // NetworkInfo type is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        // Cellular is tested before Wi-Fi, so a network carrying both transports
                        // reports 1.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return 1;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return 2;
                        } else if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                            AppUtil.logEvent("connectivity_type_Q_plus");
                            return 1;
                        }
                    }
                }
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // An active but unavailable network is treated as no network.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    int currentType = networkInfo.getType();
                    if (currentType == ConnectivityManager.TYPE_MOBILE) {
                        return 1;
                    } else if (currentType == ConnectivityManager.TYPE_WIFI) {
                        return 2;
                    } else {
                        // Any type other than mobile or Wi-Fi is logged with its numeric type and
                        // reported as mobile.
                        Bundle bundle = new Bundle();
                        bundle.putInt("value", currentType);
                        AppUtil.logEvent("connectivity_type", bundle);
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the connectivity calls are printed and end in 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first active subscription whose SIM slot equals slotIndex. Without
     * READ_PHONE_STATE, with no active list, or with no match it returns null, and
     * getPhoneSignalStrength then registers nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Nullable
    private static SubscriptionInfo getNewerSlotSubscriptionInfo(int slotIndex) {
        if (ContextCompat.checkSelfPermission(SpeedTestApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            List<SubscriptionInfo> subscriptionInfos = SubscriptionManager.from(SpeedTestApplication.getInstance())
                    .getActiveSubscriptionInfoList();
            if (subscriptionInfos != null) {
                for (SubscriptionInfo info : subscriptionInfos) {
                    if (slotIndex == info.getSimSlotIndex()) {
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only for code 1, so Wi-Fi and no network both give false, while every network that
     * getNetworkType counts as mobile by fallback gives true.
     */
    public static boolean isMobileNet() {
        int networktype = getNetworkType();
        return networktype == 1;
    }

    /**
     * 获取手机信号
     */
    public static void getPhoneSignalStrength(final StepListener listener) {
        // Returns at once; levels arrive later through listener.onStep.
        final TelephonyManager telephonyManager = (TelephonyManager) SpeedTestApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Before Q the level is computed here from raw values on the default manager. From Q the
        // default data subscription is targeted and the platform's own level is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (telephonyManager != null) {
                replaceSignalListener(telephonyManager, new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);
                        int dbm = 0;
                        if (signalStrength.isGsm()) {
                            // For GSM the reported value is turned into dBm in steps of 2: 20
                            // gives 20*2-113 = -73 dBm, level 4, and 10 gives -93 dBm, level 3.
                            // The value 99 is passed on unconverted.
                            if (signalStrength.getGsmSignalStrength() != 99) {
                                dbm = signalStrength.getGsmSignalStrength() * 2 - 113;
                            } else {
                                dbm = signalStrength.getGsmSignalStrength();
                            }
                        } else {
                            // Non-GSM signals use the CDMA dBm value directly.
                            dbm = signalStrength.getCdmaDbm();
                        }
                        // A null listener still keeps the registration alive; only the callback is
                        // skipped.
                        if (listener != null) {
                            listener.onStep(getDbmLevel(dbm));
                        }
                    }
                });
            }
        } else {
            // Maps the default data subscription to its slot, then back to the active subscription
            // in that slot. This yields a SubscriptionInfo only when that subscription is active
            // and readable.
            SubscriptionInfo subscriptionInfo = getNewerSlotSubscriptionInfo(
                    SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId()));
            if (telephonyManager != null && subscriptionInfo != null) {
                // A manager bound to that subscription id makes the callbacks report that SIM.
                TelephonyManager mTelephonyManager = telephonyManager
                        .createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                replaceSignalListener(mTelephonyManager, new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);
                        try {
                            int signalStrengthLever = signalStrength.getLevel();
                            if (listener != null) {
                                listener.onStep(signalStrengthLever);
                            }
                        } catch (Exception e) {
                            // A failure while reading the level is printed and only that update is
                            // dropped.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the connected SSID as the platform reports it. It returns an empty string when there
     * is no Wi-Fi service or connection info, when the SSID is empty, or when it contains "0x" or
     * "unknown".
     */
    public static String getWifiName() {
        WifiManager wifiManager
                = (WifiManager) SpeedTestApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(ssid)
                        && !ssid.contains("0x")
                        && !ssid.contains("unknown")) {
                    return ssid;
                }
            }
        }
        return "";
    }
}
