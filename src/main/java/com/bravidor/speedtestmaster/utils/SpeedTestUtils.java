/*
 * Static helpers for the speed test screens: number parsing that falls back to zero, resource
 * lookups through the application instance, Wi-Fi, SIM and country queries against system
 * services, and formatting of sizes, axis labels and transfer-time estimates. Several methods take
 * their context from SpeedTestApplication.getInstance(), so the application must exist before they
 * run. Records store the network type as a small code (0 none, 1 mobile, 2 Wi-Fi), and
 * getResultTitle, getNetType and parseNetwork translate between that code and display strings. The
 * class also checks runtime permissions, builds the broadcast filter for test progress, and opens
 * settings or store pages through intents.
 */
package com.bravidor.speedtestmaster.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.db.Record;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SpeedTestUtils {
    /**
     * Returns 0 for null, empty or unparsable text, printing the stack trace on a parse failure,
     * so a result of 0 may also mean bad input.
     */
    public static float parseFloat(String f) {
        float fl = 0f;

        try {
            if (!TextUtils.isEmpty(f)) {
                fl = Float.parseFloat(f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fl;
    }

    /**
     * Same contract as parseFloat: 0 for null, empty or non-numeric input, but the failure is
     * swallowed without a trace.
     */
    public static long parseLong(String l) {
        long lo = 0L;

        try {
            if (!TextUtils.isEmpty(l)) {
                lo = Long.parseLong(l);
            }
        } catch (Exception ex) {
        }

        return lo;
    }

    /**
     * Same as parseFloat for int; digits beyond the int range, such as "3000000000", fail to parse
     * and give 0.
     */
    public static int parseInteger(String i) {
        int in = 0;

        try {
            if (!TextUtils.isEmpty(i)) {
                in = Integer.parseInt(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return in;
    }

    /**
     * Resolved against the application's context rather than any caller's, so no Activity is
     * needed.
     */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(SpeedTestApplication.getInstance(), resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(SpeedTestApplication.getInstance(), resId);
    }

    public static String getAppVersion() {
        return "1.53.0";
    }

    /**
     * Thousands are rounded up, not to the nearest: 1000 gives "1k", while 1001 and 1500 both give
     * "2k"; values below 1000 go through FormatterUtils.formatInt unscaled.
     */
    public static String formatScaleValue(int val) {
        if (val >= 1000) {
            int k = (int) (Math.ceil((val * 1.0) / 1000));
            return String.format(Locale.getDefault(), "%dk", k);
        } else {
            return FormatterUtils.formatInt(val);
        }
    }

    /**
     * Returns "" when the Wi-Fi service or connection info is missing, when the platform reports
     * an unknown SSID, or when a call throws.
     */
    public static String getDisplayWifi(){
        String ssid = "";
        try {
            WifiManager wifiManager = (WifiManager) SpeedTestApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return ssid;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) return ssid;
            ssid = wifiInfo.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                // The platform wraps a readable SSID in double quotes; only the first and last
                // characters are dropped, so inner quotes stay.
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                } else if (ssid.contains("unknown ssid")){
                    ssid = "";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssid;
    }

    /**
     * Uses the older NetworkInfo API: true only when the active network is of Wi-Fi type and
     * connected; a null context, a missing service or any exception gives false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        boolean isConnected = false;
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                isConnected = true;
            }
        } catch (Exception e) {
        }
        return isConnected;
    }

    public static String calculateTime(long totalSize, long speed, String fileUnit) {
        // A non-positive size or speed, or no unit, returns the dash pair instead of a time.
        if (totalSize <= 0 || speed <= 0 || TextUtils.isEmpty(fileUnit)) {
            return "— —";
        }

        long timeS = 0;

        // Sizes use powers of 1024: 1 "GB" at speed 1,048,576 gives 1,073,741,824 / 1,048,576 =
        // 1024 s, which is over 60, so 1024 / 60 = 17 and the result is "17min".
        if ("GB".equals(fileUnit)) {
            timeS = totalSize * 1024 * 1024 * 1024 / speed;
        } else if ("MB".equals(fileUnit)) {
            timeS = totalSize * 1024 * 1024 / speed;
        }
        // Any unit other than GB or MB leaves timeS at 0, and so does a quotient under one; both
        // are raised to 1 so the text reads "1.0s" rather than zero.
        if (timeS == 0) timeS = 1;

        // Integer division truncates at every step: 7199 s becomes "1h", and exactly 3600 s is not
        // over the limit, so it shows as "60min".
        if (timeS > 60 * 60) {
            timeS = timeS / 60 / 60;
            return FormatterUtils.formatInt((int) timeS) + "h";
        } else if (timeS > 60) {
            timeS = timeS / 60;
            return FormatterUtils.formatInt((int) timeS) + "min";
        } else {
            // timeS is whole here, so the one-decimal pattern always ends in ".0", written with
            // the default locale's digits, e.g. "42.0s".
            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
            format.applyPattern("#0.0");
            return format.format(timeS) + "s";
        }
    }

    /**
     * Steps of 1024 with two decimals, half-up: 1536 gives "1.50KB", while anything under 1024 is
     * printed as the raw double, e.g. 512 gives "512.0Byte".
     */
    public static String formatBytes(double value) {
        double kb = value / 1024;
        if (kb < 1) {
            return value + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Building the BigDecimal from Double.toString rounds the double's shortest decimal
            // form rather than its exact binary expansion.
            return new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        // Terabytes are the largest unit; 1024 TB and more still print in TB.
        return new BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public static void openWifi(Context context) {
        if (context == null) return;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service falls into this toast branch too, so wifiManager is non-null in
        // the else branch below.
        if (wifiManager == null || wifiManager.isWifiEnabled()) {
            Toast.makeText(context, context.getString(R.string.u7), Toast.LENGTH_SHORT).show();
        } else {
            // From Android 10 apps cannot switch Wi-Fi on themselves, so the system connectivity
            // panel is shown for the user to do it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    context.startActivity(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
                } catch (Exception e) {
                    // If the panel cannot be opened, the full Wi-Fi settings screen is used;
                    // NEW_TASK lets it start from a non-Activity context.
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                try {
                    wifiManager.setWifiEnabled(true);
                } catch (Exception e) {
                    // A failed direct switch also falls back to the Wi-Fi settings screen.
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Network country code in upper case, or the app's configured locale country when the network
     * reports none; Locale.US keeps the upper-casing free of locale-specific letter rules.
     */
    public static String getCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getNetworkCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        } else {
            country = country.toUpperCase(Locale.US);
        }
        return country;
    }

    /**
     * Unlike getCountry, the network value comes back untouched, with no upper-casing and no
     * locale fallback, so it may be lower case or empty.
     */
    @Nullable
    public static String getCountryOrNull(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkCountryIso();
    }

    /**
     * Reads the SIM's operator code only while the SIM state is READY; otherwise, or without the
     * telephony service, returns the fixed string "00000".
     */
    public static String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) SpeedTestApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return "00000";
        int state = telephonyManager.getSimState();
        if (state == TelephonyManager.SIM_STATE_READY) {
            return telephonyManager.getSimOperator();
        } else {
            return "00000";
        }
    }

    /**
     * Same READY gate as getSimOperator, with "" as the fallback.
     */
    public static String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) SpeedTestApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) return "";
        int state = telephonyManager.getSimState();
        if (state == TelephonyManager.SIM_STATE_READY) {
            return telephonyManager.getSimOperatorName();
        } else {
            return "";
        }
    }

    /**
     * Same quote stripping as getDisplayWifi, but no name is signalled with null instead of ""; a
     * missing Wi-Fi service throws a NullPointerException that the catch turns into null as well.
     */
    public static String getSSID() {
        String ssid = null;
        try {
            WifiManager wifiManager = (WifiManager) SpeedTestApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                return ssid;
            }
            ssid = info.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                } else if (ssid.contains("unknown ssid")){
                    ssid = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    public static String getUuid() {
        // The Settings.Secure ANDROID_ID string, read through the application's content resolver.
        return Settings.Secure.getString(SpeedTestApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 根据频率来感觉
     *
     * @return the channel  number. return zero if the frequency is invalid.
     */
    public static int getChannel(int freq) {
        // The table holds 2.4 GHz channel centre frequencies in MHz, 5 apart from 2412 for
        // channels 1 to 13 (2437 is channel 6), with 14 alone at 2484; a 5 GHz frequency, like any
        // other value, leaves ch at 0.
        int ch = 0;

        switch (freq) {
            case 2412:
                ch = 1;
                break;
            case 2417:
                ch = 2;
                break;
            case 2422:
                ch = 3;
                break;
            case 2427:
                ch = 4;
                break;
            case 2432:
                ch = 5;
                break;
            case 2437:
                ch = 6;
                break;
            case 2442:
                ch = 7;
                break;
            case 2447:
                ch = 8;
                break;
            case 2452:
                ch = 9;
                break;
            case 2457:
                ch = 10;
                break;
            case 2462:
                ch = 11;
                break;
            case 2467:
                ch = 12;
                break;
            case 2472:
                ch = 13;
                break;
            case 2484:
                ch = 14;
                break;
        }

        return ch;
    }

    public static IntentFilter getIntentFilter() {
        // One filter covers every phase of a run, so a single receiver registered with it gets
        // latency start, done and error, download and upload start, progress, error and done, and
        // the shared stop action.
        IntentFilter filter = new IntentFilter();

        //latency
        filter.addAction("detect_latency_test_start");
        filter.addAction("detect_latency_done");
        filter.addAction("detect_latency_error");

        //download
        filter.addAction("detect_download_speed_test_start");
        filter.addAction("detect_download_speed_processing");
        filter.addAction("detect_download_speed_error");
        filter.addAction("detect_download_speed_done");

        //upload
        filter.addAction("detect_upload_speed_test_start");
        filter.addAction("detect_upload_speed_processing");
        filter.addAction("detect_upload_speed_error");
        filter.addAction("detect_upload_speed_done");

        filter.addAction("detect_speed_stop");

        return filter;
    }

    public static void rateUs(Activity activity) {
        if (activity == null) return;

        // The launch time is stored in SpeedTestApplication.rateStartTime before the store page is
        // opened.
        SpeedTestApplication.rateStartTime = System.currentTimeMillis();

        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can handle the VIEW intent, the exception is printed and nothing else happens.
        try {
            activity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void navigateAppMarket(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return;

        // The string is used as the URI itself, not joined to a store address as in rateUs, so
        // callers pass a full address.
        Uri uri = Uri.parse(packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Codes 0 and 1 give "NONET" and the stored name as is; code 2 gives plain "Wi-Fi" when the
     * stored name is empty or already "Wi-Fi", else "Wi-Fi: " plus the name; other codes give
     * "unknown".
     */
    public static String getResultTitle(Record r){
        String title;
        switch (r.getNetType()) {
            case 0:
                title = "NONET";
                break;

            case 1:
                title = r.getNetTypeName();
                break;

            case 2:
                if (TextUtils.isEmpty(r.getNetTypeName()) || r.getNetTypeName().equals("Wi-Fi")){
                    title = "Wi-Fi";
                } else {
                    title = "Wi-Fi: " + r.getNetTypeName();
                }
                break;

            default:
                title = "unknown";
                break;
        }

        return title;
    }



    /**
     * Produces the strings parseNetwork reads back: "Mobile" to 1, "Wi-Fi" to 2, "NONET" to 0,
     * while "UNKNOWN" matches nothing there and is read back as 2.
     */
    public static String getNetType(){
        String type;
        switch (NetworkOperate.getNetworkType()) {
            case 1:
                type = "Mobile";
                break;

            case 2:
                type = "Wi-Fi";
                break;

            case 0:
                type = "NONET";
                break;

            default:
                type = "UNKNOWN";
                break;
        }

        return type;
    }

    /**
     * Case-insensitive; 2G, 3G, 4G, GPRS and Mobile give 1, while Wi-Fi and any unlisted text,
     * null included, give 2; the short is boxed into the Short return.
     */
    public static Short parseNetwork(String n){
        short network;
        if ("2G".equalsIgnoreCase(n) || "3G".equalsIgnoreCase(n) || "4G".equalsIgnoreCase(n) || "GPRS".equalsIgnoreCase(n) || "Mobile".equalsIgnoreCase(n)) {
            network = 1;
        } else if ("Wi-Fi".equalsIgnoreCase(n)) {
            network = 2;
        } else if ("NONET".equalsIgnoreCase(n)){
            network = 0;
        } else {
            network = 2;
        }
        return network;
    }

    public static boolean isAdbTest() {
        // True only when AppChannel.adbDebugEnabled is set and AppChannel.adbMode is non-zero.
        if (AppChannel.adbDebugEnabled && AppChannel.adbMode != 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是同一天
     *
     * @param time1 时间戳
     * @param time2 时间戳
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both timestamps are formatted as yyyy-MM-dd in the default time zone, so 23:59 and 00:01
        // of the next local day differ although two minutes apart.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        return sdf.format(date1).equals(sdf.format(date2));
    }

    /**
     * 判断日期是否是今天
     */
    public static boolean isToday(String pDate) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        Calendar calendar2 = Calendar.getInstance();
        try {
            // pDate must be "yyyy-MM-dd HH:mm:ss" in local time; text that does not parse throws,
            // is caught, and gives false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(pDate);
            if (date != null) {
                calendar2.setTime(date);
            }
            int year = calendar2.get(Calendar.YEAR);
            // calendar1 is the current moment; the dates match only when both the year and the day
            // of year agree.
            int day = calendar2.get(Calendar.DAY_OF_YEAR) - calendar1.get(Calendar.DAY_OF_YEAR);
            if (year == calendar1.get(Calendar.YEAR) && day == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The permissions the app asks for: phone state and fine location.
     */
    private static final String[] APP_PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION};

    public static boolean isAllPermissionsGranted() {
        for (String permission : APP_PERMISSIONS) {
            // Checked against SpeedTestApplication.getApp(); one missing permission is enough to
            // return false.
            if (ContextCompat.checkSelfPermission(SpeedTestApplication.getApp(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks at once for every app permission not yet granted; the answer comes to the activity
     * under requestCode.
     */
    public static void checkAdPermissions(Activity activity, int requestCode) {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : APP_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is granted no request is made, so the activity's result callback does
        // not run for this call.
        if (!missing.isEmpty()) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    @TargetApi(23)
    public static boolean isAllPermissionsGranted(int[] grantResults) {
        // Null or empty results count as denied; the platform delivers empty arrays when a
        // permission request is interrupted.
        if (grantResults == null || grantResults.length == 0){
            return false;
        }

        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Blocking GET of a connectivity-check URL: true when it answers 204 within the timeout.
     */
    public static boolean isHttpResponseCode204(String url, int timeoutMs) {
        // Runs on the calling thread; on the main thread Android throws on network access, which
        // the catch below turns into false.
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // The timeout applies separately to connecting and to reading, so one call can take up
            // to about twice timeoutMs.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            // Any other status, a malformed URL, a timeout or an I/O error gives false, and the
            // finally block disconnects on every path.
            return connection.getResponseCode() == 204;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isUsingVpn(ConnectivityManager connectivityManager) {
        // getActiveNetwork needs API 23; false when no capabilities come back, true only when they
        // include the VPN transport.
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
