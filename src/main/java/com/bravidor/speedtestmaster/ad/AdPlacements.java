package com.bravidor.speedtestmaster.ad;

import adconfig.AppOpenAdConfig;
import adconfig.InterstitialAdConfig;
import adconfig.NativeAdConfig;
import adconfig.RewardAdConfig;

import androidx.annotation.NonNull;

import kotlin.Metadata;

@Metadata(bv = {}, d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0014\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0015\u0010\nR\u0014\u0010\u0005\u001a\u00020\u00028\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004R\u0014\u0010\u0007\u001a\u00020\u00028\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0004R\u001a\u0010\u000b\u001a\u00020\u00028\u0006X\u0087T\u00a2\u0006\f\n\u0004\b\b\u0010\u0004\u0012\u0004\b\t\u0010\nR\u001a\u0010\u000e\u001a\u00020\u00028\u0006X\u0087T\u00a2\u0006\f\n\u0004\b\f\u0010\u0004\u0012\u0004\b\r\u0010\nR\u001a\u0010\u0011\u001a\u00020\u00028\u0006X\u0087T\u00a2\u0006\f\n\u0004\b\u000f\u0010\u0004\u0012\u0004\b\u0010\u0010\nR\u001a\u0010\u0014\u001a\u00020\u00028\u0006X\u0087T\u00a2\u0006\f\n\u0004\b\u0012\u0010\u0004\u0012\u0004\b\u0013\u0010\n\u00a8\u0006\u0016", d2 = {"Lcom/bravidor/speedtestmaster/ad/a;",
        "", "", "b", "Ljava/lang/String;", "BANNER_AD", "c", "MREC_AD", "d", "getREWARD_AD$annotations", "()V",
        "REWARD_AD", "e", "getINTERSTITIAL_AD$annotations", "INTERSTITIAL_AD", "f", "getOPEN_APP_AD$annotations",
        "OPEN_APP_AD", "g", "getNATIVE_AD$annotations", "NATIVE_AD", "<init>", "app_proGoogleplayRelease"}, k = 1, mv = {1,
        7, 1})
public final class AdPlacements {

    @NonNull
    public static final String BANNER_AD = "YOUR_BANNER_AD_UNIT_ID";

    @NonNull
    public static final String MREC_AD = "YOUR_MREC_AD_UNIT_ID";

    @NonNull
    public static final String REWARD_AD = "YOUR_REWARD_AD_UNIT_ID";

    @NonNull
    public static final String INTERSTITIAL_AD = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    @NonNull
    public static final String OPEN_APP_AD = "YOUR_OPEN_APP_AD_UNIT_ID";

    @NonNull
    public static final String NATIVE_AD = "YOUR_NATIVE_AD_UNIT_ID";

    @NonNull
    public static final AdPlacements INSTANCE = new AdPlacements();

    private AdPlacements() {
    }

    // Holders for the annotations of the placement constants
    @RewardAdConfig(autoPreload = true)
    public static void rewardAdAnnotations() {
    }

    @InterstitialAdConfig(autoPreload = true, generateExt = false)
    public static void interstitialAdAnnotations() {
    }

    @AppOpenAdConfig(autoPreload = true, generateExt = false)
    public static void openAppAdAnnotations() {
    }

    @NativeAdConfig(autoPreload = true, generateExt = false, placement = "")
    public static void nativeAdAnnotations() {
    }

}
