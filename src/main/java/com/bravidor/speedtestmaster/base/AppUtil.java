/*
 * Static helpers used across the app: locale checks, network and Wi-Fi queries, package info,
 * keyboard control, percentage formatting and Firebase event logging. Free and reward counts come
 * from OnlineConfig with local defaults. The logging, process-name and toggle helpers go through
 * SpeedTestApplication's static instance, so they need it to be set. Several helpers catch
 * exceptions and return a neutral value such as null, 0 or an empty string.
 */
package com.bravidor.speedtestmaster.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringRes;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.toolbox.base.WifiSignalLevel;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.CollectionUtils;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppUtil {
    public static boolean checkIsActivate() {
        // The stored user id read from preferences must be positive; 0 or a negative id counts as
        // not activated.
        return BaseSharedPreferencesUtil.readUserId() > 0;
    }

    public static String formatPercentage(double percentage) {
        // Takes a fraction, not a percent. With HALF_UP and no fraction digits, 0.125 becomes
        // "13%" and 0.5 becomes "50%"; symbols follow the default locale.
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(0);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        return nf.format(percentage);
    }

    public static String getAssetsJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which suits JSON but drops line breaks. On
                // any error the text read so far is returned, possibly empty.
                builder.append(line);
            }
            reader.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String getDefaultPingUrl() {
        // The Google host is used unless the build channel is the China one or the device locale
        // is zh-CN; either of those picks the Baidu host.
        return !AppChannel.isChinaChannel() &&
                (!isChina()) ? "www.google.com" : "www.baidu.com";
    }

    public static int getFreeCount() {
        // The fallback passed to OnlineConfig is 5 here and 3 in getRewardCount.
        return OnlineConfig.getInt("free_count", 5);
    }

    public static String getProcessName() {
        // Same lookup as SpeedTestApplication.getCurrentProcessName, but any exception, including
        // a missing application instance, yields null.
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) SpeedTestApplication.getInstance2().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
                if (!CollectionUtils.isEmpty(l)) {
                    Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
                    while (i.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
                        if (info.pid == android.os.Process.myPid()) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static int getRewardCount() {
        return OnlineConfig.getInt("reward_count", 3);
    }

    public static int getRssi(Context context) {
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Returns 0 when there is no context or Wi-Fi service. getWifiLevelTypeByRssi maps
                // 0 to NO_SIGNAL because the EXCELLENT range excludes 0.
                return  wifiInfo.getRssi();
            }
        }
        return 0;
    }

    public static String getSHA1Signature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte into 0–255, so -1 prints as "FF" and not
                // as a sign-extended value. A single hex digit gets a leading zero.
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString).append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon: bytes 0x0A and 0xFF build "0A:FF:", which becomes "0A:FF".
            // Returns null if the package or digest lookup fails.
            String sha1 = result.substring(0, result.length() - 1);
            LogUtil.d("SpeedTest", "========>sha1: " + sha1);
            return sha1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getVersionCode(Context context) {
	    // Stays 0 when the package lookup fails.
	    int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
		            context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @StringRes
    public static int getWifiLevelByRssi(int rssiInDBm) {
        WifiSignalLevel typeByRssi = getWifiLevelTypeByRssi(rssiInDBm);
        return typeByRssi != null ? typeByRssi.getTextRes() : R.string.x7;
    }

    public static WifiSignalLevel getWifiLevelTypeByRssi(int rssiInDBm) {
        // The value 5 is checked first and mapped to GOOD before any dBm range.
        if (rssiInDBm == 5) {
            return WifiSignalLevel.GOOD;
        } else if (rssiInDBm > -30 && rssiInDBm < 0) {
            return WifiSignalLevel.EXCELLENT;
        } else if (rssiInDBm >= -67 && rssiInDBm <= -30) {
            return WifiSignalLevel.GOOD;
        } else if (rssiInDBm >= -70 && rssiInDBm < -67) {
            return WifiSignalLevel.FAIR;
        } else if (rssiInDBm > -90 && rssiInDBm < -70) {
            return WifiSignalLevel.WEAK;
        } else if (rssiInDBm < -90) {
            return WifiSignalLevel.NO_SIGNAL;
        } else {
            return WifiSignalLevel.NO_SIGNAL;
        }
    }

    public static void hideSoftInputKeyboard(Context context) {
        try {
            // Does something only for an Activity with a focused view; any other context, or no
            // focused view, leaves the keyboard as it is.
            if (context instanceof Activity) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View view = ((Activity)context).getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBrazil() {
        final String language = Locale.getDefault().getLanguage();
        // Checks only the language, so Portuguese in any country counts.
        return TextUtils.equals("pt", language);
    }

    private static boolean isChina() {
        Locale locale = Locale.getDefault();
        // Requires both country CN and language zh, while isForeign looks only at the country.
        return TextUtils.equals(locale.getCountry(), "CN") &&
                TextUtils.equals("zh", locale.getLanguage());
    }

    public static boolean isForeign() {
        String country = Locale.getDefault().getCountry();
        return !TextUtils.equals(country, "CN");
    }

    public static boolean isGlideLoadable(Context context) {
        boolean loadable = false;
        if (context  == null) return false;
        // A non-Activity context is always loadable; an Activity is loadable only until it is
        // destroyed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            loadable = !activity.isDestroyed();
        } else {
            loadable = true;
        }
        return loadable;
    }

    public static boolean isIn() {
        String country = Locale.getDefault().getCountry();
        return TextUtils.equals(country, "IN");
    }

    public static boolean isLayoutDirectionRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isNetworkConnected(Context context) {
	    if (context != null) {
		    // A null context or no active network gives false.
		    NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		    if (networkInfo != null) {
			    return networkInfo.isConnected();
		    }
	    }
	    return false;
    }

    public static void logAdShowEvent(String adUnit , boolean success, int errorCode) {
        Bundle bundle = new Bundle();
        // Sent as ad_about_to_show with the keys unit_id, impression and code.
        bundle.putString("unit_id", adUnit);
        bundle.putBoolean("impression", success);
        bundle.putInt("code", errorCode);
        AppUtil.logEvent("ad_about_to_show", bundle);
    }

    public static void logEvent(@Size(min = 1L, max = 40L) @NonNull String event) {
        LogUtil.d("==========>event: ", event);
        FirebaseAnalytics.getInstance(SpeedTestApplication.getInstance2().getApplicationContext()).logEvent(event, null);
    }

    public static void logEvent(String event, @Nullable Bundle bundle) {
        LogUtil.d("==========>event: ", event + " bundle: " + bundle);
        FirebaseAnalytics.getInstance(SpeedTestApplication.getInstance2().getApplicationContext()).logEvent(event, bundle);
    }

    public static void toggleInputMethod() {
    	try {
    		// Uses the application's input method manager and toggles rather than hides, so a call
    		// while the keyboard is hidden shows it.
    		InputMethodManager imm = (InputMethodManager) SpeedTestApplication.getInstance2().getSystemService(Context.INPUT_METHOD_SERVICE);
    		if (imm != null) {
    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    }
	    } catch (Exception e) {
    		e.printStackTrace();
	    }
    }
}
