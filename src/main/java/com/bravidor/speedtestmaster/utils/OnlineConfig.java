/*
 * Serves remote configuration values from one of two sources: Firebase Remote Config, or a JSON
 * object fetched through ApiClient and cached in shared preferences. The volatile onFire flag
 * chooses which source the getters read first. It starts true, is cleared once the server config
 * or its cached copy has been loaded, and is set again after a successful Firebase fetch. init
 * must run before the getters: it creates the Firebase instance, applies its settings and
 * defaults, and starts updateConfig, whose asynchronous callbacks refill configMap and flip the
 * flag.
 */
package com.bravidor.speedtestmaster.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.JsonObject;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.bean.BaseResponse;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.premium.unlock.PremiumUnlocker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import observer.ConfigObserver;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.annotation.NonNull;

public final class OnlineConfig {

    private static final String TAG = "OnlineConfig";

    private static final String ONLINE_CONFIG = "st_online_config";

    /**
     * Minimum fetch interval in seconds; 7200 s is two hours, within which Firebase serves its
     * cached values instead of fetching again.
     */
    private static final int RELEASE_CACHE_TIME = 7200;

    private static FirebaseRemoteConfig remoteConfig;

    //存储在线参数Map
    private static Map<String, String> configMap = new HashMap<>();

    /**
     * Starting true sends reads made before any fetch finishes to Firebase, whose defaults are set
     * in init.
     */
    private static volatile boolean onFire = true;

    public static boolean getBoolean(String key) {
        // While Firebase is selected its value wins even when configMap holds the key.
        if (isOnFire()) {
            return remoteConfig.getBoolean(key);
        } else {
            if (configMap.containsKey(key)) {
                // Boolean.parseBoolean accepts only "true" in any letter case, so a value such as
                // "1" reads false.
                return Boolean.parseBoolean(configMap.get(key));
            } else {//给个默认值
                // Keys absent from the server config fall back to Firebase, or to false when init
                // has not run.
                return remoteConfig != null && remoteConfig.getBoolean(key);
            }
        }
    }

    public static double getDouble(String key) {
        if (isOnFire()) {
            return remoteConfig.getDouble(key);
        } else {
            if (configMap.containsKey(key)) {
                String keyValue = configMap.get(key);
                if (!TextUtils.isEmpty(keyValue)) {
                    return Double.parseDouble(keyValue);
                }
            }
        }
        // Reached when the key is missing or empty in configMap; remoteConfig is read here without
        // a null check, so init must have run.
        return remoteConfig.getDouble(key);
    }

    public static int getInt(String key, int defaultValue) {
        int value = defaultValue;
        // Parses the first non-empty string from Firebase when selected, then configMap, then
        // Firebase again. For example, with onFire false and "5" in configMap it returns 5; with
        // the key empty everywhere it returns defaultValue. A non-numeric string throws
        // NumberFormatException to the caller.
        if (isOnFire()) {
            String keyValue = remoteConfig.getString(key);
            if (!TextUtils.isEmpty(keyValue)) {
                return Integer.parseInt(keyValue);
            }
        }
        if (configMap.containsKey(key)) {
            String keyValue = configMap.get(key);
            if (!TextUtils.isEmpty(keyValue)) {
                return Integer.parseInt(keyValue);
            }
        }
        if (remoteConfig != null) {
            String keyValue = remoteConfig.getString(key);
            if (!TextUtils.isEmpty(keyValue)) {
                return Integer.parseInt(keyValue);
            }
        }
        return value;
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Returns null for a missing or empty value and for text that is not a JSON object; the parse
     * error is only printed.
     */
    public static JSONObject getJSON(String key){
        try {
            String value = getString(key);
            if (!TextUtils.isEmpty(value)) {
                return new JSONObject(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On a response with data the raw JSON is cached, then parsed into configMap, and only then is
     * onFire cleared, so readers switch once the map is filled. A response without body or data
     * changes nothing. On failure the cached JSON is restored instead and onFire is cleared even
     * when that cache is empty.
     */
    private static void getOnlineConfig() {
        ApiClient.getInstance().fetchOnlineConfig(new Callback<BaseResponse<JsonObject>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<JsonObject>> call, @NonNull Response<BaseResponse<JsonObject>> response) {
                BaseResponse<JsonObject> body = response.body();
                if (body != null && body.getData() != null) {
                    String configJson = body.getData().toString();
                    Log.d(TAG, "getOnlineConfig onResponse: " + configJson);
                    saveToLocal(configJson);
                    parse(configJson);
                    onFire = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<JsonObject>> call, @NonNull Throwable t) {
                Log.d(TAG, "getOnlineConfig onFailure: " + t);
                loadFromLocal();
                onFire = false;
            }
        });
    }

    public static String getString(String key) {
        if (isOnFire()) {
            return remoteConfig.getString(key);
        } else {
            if (configMap.containsKey(key)) {
                return configMap.get(key);
            } else {
                // Unknown keys fall back to Firebase, or to an empty string before init; a key
                // present with an empty value returns that empty value.
                return remoteConfig != null ? remoteConfig.getString(key) : "";
            }
        }
    }

    public static void init() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(RELEASE_CACHE_TIME)
                .build();
        // Settings and defaults are applied asynchronously, and updateConfig starts without
        // waiting for them.
        remoteConfig.setConfigSettingsAsync(configSettings);

        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        updateConfig();
    }

    private static boolean isOnFire() {
        // Firebase is only selected once init has created the instance, so before init the getters
        // use configMap.
        return onFire && remoteConfig != null;
    }

    // 从本地获取配置
    private static void loadFromLocal() {
        String configJson = SharedPreferenceUtil.getStringParam(SpeedTestApplication.getInstance(), ONLINE_CONFIG, "{}");
        parse(configJson);
    }

    private static void parse(String configJson){
        try {
            // The JSON is parsed before the map is cleared, so invalid text leaves the previous
            // values in place while valid text replaces them entirely. optString turns numbers,
            // arrays and nested objects into their string form.
            JSONObject jsonObject = new JSONObject(configJson);
            configMap.clear();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.optString(key);
                configMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存配置
    private static void saveToLocal(String str) {
        // Empty text is not saved, so the previous cached copy survives.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        SharedPreferenceUtil.saveStringParam(SpeedTestApplication.getInstance(), ONLINE_CONFIG, str);
    }

    public static void updateConfig() {
        // Domestic-channel builds use only the server config; others try Firebase first and fall
        // back to the server fetch when fetchAndActivate fails.
        if (AppChannel.isDomesticChannel()) {
            getOnlineConfig();
        } else {
            Log.d(TAG, "start time:" + System.currentTimeMillis());
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Log.d(TAG, "Fetch and activate succeeded");
                    // Switches reads back to Firebase even if a server config was loaded earlier,
                    // then tells the observer and the premium state that values may have changed.
                    onFire = true;
                    ConfigObserver.INSTANCE.onConfigActivated();
                    PremiumUnlocker.getInstance().invalidatePremiumStatus();
                } else {
                    Log.d(TAG, "firebase remote config failed");
                    getOnlineConfig();
                }
                Log.d(TAG, "end time:" + System.currentTimeMillis());
            });
        }
    }

}
