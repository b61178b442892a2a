/*
 * Decides whether ads are shown, using a Firebase installation ID and an online-version lookup
 * whose callbacks set the shared flags that isChecking, isShowSplash and
 * isShowInterstitialResultAd later read. autoConfig must run before those flags can change, and
 * until a callback fires they keep their defaults. Every decision is gated by isRemoveAd, which
 * returns false here, so the flags set by the callbacks do not change any answer.
 */
package com.bravidor.speedtestmaster.base;

import android.content.Context;
import android.util.Log;

import com.synerix.android.versioncontrol.OnlineVersionChecker;
import com.synerix.android.versioncontrol.VersionCheckCallback;
import com.google.firebase.installations.FirebaseInstallations;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.utils.LogUtil;

import androidx.annotation.NonNull;

/**
 * 移除广告策略
 */
public class Cheater {
    private final static String TAG = "Cheater";
    /**
     * Set to true only by a callback reporting the version as not online, and never reset to
     * false.
     */
    private boolean isNeedRemoveAd = false;
    /**
     * Advanced only when isRemoveAd is true, because the || in isShowInterstitialResultAd
     * short-circuits before the increment otherwise.
     */
    private int testCount = 0;
    /**
     * Holds the last online status from a callback; it stays false until the first callback
     * arrives.
     */
    private boolean isShowSplash = false;

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily
     * and the JVM's class initialisation makes that thread-safe.
     */
    public static Cheater getInstance() {
        return Cheater.SingletonPatternHolder.apiMethods;
    }

    private boolean isRemoveAd() {
        return false;
    }

    public void autoConfig(Context context) {
        // Yields "1.53.0-googleplay": replace finds no "-debug" to remove, and concat appends the
        // suffix.
        String versionName = "1.53.0"
                .replace("-debug", "")
                .concat("-googleplay");
        // The ID is fetched asynchronously, and the version check starts only after it succeeds;
        // on failure nothing runs and every flag keeps its default.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) return;
            String firebaseId = task.getResult();
            Log.d(TAG, "------>>>Cheater.firebaseId: " + firebaseId);
            OnlineVersionChecker.INSTANCE.fetchOnlineVersion(context
                    , "com.internet.speedtest.check.wifi.meter"
                    , versionName
                    , () -> firebaseId
                    , new VersionCheckCallback() {
                        @Override
                        public void isVersionOnline(@NonNull String s, @NonNull String s1, boolean isOnline) {
                            LogUtil.d(TAG, "====>fetchOnlineVersion.isVersionOnline: " + isOnline);
                            // Both callbacks apply the same rule, so a cached answer and a live
                            // one mark state identically, and an offline answer can only switch
                            // removal on.
                            isShowSplash = isOnline;
                            if (!isOnline) {
                                isNeedRemoveAd = true;
                                removeAd();
                            }
                        }

                        @Override
                        public boolean onCacheResult(@NonNull String s, @NonNull String s1, boolean isOnline) {
                            LogUtil.d(TAG, "====>fetchOnlineVersion.onCacheResult: " + isOnline);
                            isShowSplash = isOnline;
                            if (!isOnline) {
                                isNeedRemoveAd = true;
                                removeAd();
                            }
                            return false;
                        }

                        @Override
                        public void onError(@NonNull Exception e) {
                            // Errors are only logged, leaving every flag as it was.
                            LogUtil.d(TAG, "====>fetchOnlineVersion.onError: " + e);
                        }
                    }
            );
        });
    }

    /**
     * 是否去除广告
     */
    public boolean isChecking() {
        // True only when both conditions hold; with isRemoveAd returning false this is false.
        return isRemoveAd() && isNeedRemoveAd;
    }

    /**
     * 是否显示插屏
     */
    public boolean isShowInterstitialResultAd() {
        // When isRemoveAd is true the counter alternates the answer: call 1 gives 1 % 2 = 1, so
        // false; call 2 gives true; call 3 gives false. Otherwise the answer is true and the
        // counter is untouched.
        return !isRemoveAd() || (++testCount % 2 == 0);
    }

    /**
     * 是否显示启动页广告
     */
    public boolean isShowSplash() {
        if (isRemoveAd()) {
            LogUtil.d(TAG, "====>fetchOnlineVersion.isShowSplash: " + isShowSplash);
            return isShowSplash;
        } else return true;
    }

    public void removeAd() {
        // May run once per callback, so if both the cached and the live answers report offline,
        // removeAds is called twice.
        if (isChecking()) AdManager.AdV3Initializer.removeAds();
    }

    private static class SingletonPatternHolder {
        private static final Cheater apiMethods = new Cheater();
    }
}
