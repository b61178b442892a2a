/*
 * Fixed channel switches for this build. CHANNEL is a constant, so isPlayChannel and isEnabled
 * always answer true and every other channel check always answers false. The derived checks
 * (limited, domestic, alternate) just forward to those. The adb fields are mutable statics that
 * start off and are changed from outside.
 */
package com.bravidor.speedtestmaster.application;

/**
 * The distribution channel this build is made for: the Google Play build ("googleplay" flavour).
 * The other channels (lite, free, classic, China, restricted or ad-free builds) are off here.
 */
public final class AppChannel {

    public static final String CHANNEL = "googleplay";

    /** adb test hooks (SpeedTestUtils.isAdbTest): off unless a debug session sets them. */
    public static boolean adbChannel = false;
    public static boolean adbDebugEnabled = false;
    public static int adbMode = 0;
    /** 1 = ping only, 2 = upload only, 3 = download only. */
    public static int adbTestType = 0;

    /**
     * The private constructor leaves only static access.
     */
    private AppChannel() {
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * Compares a literal with the constant, so the answer stays true unless CHANNEL changes.
     */
    public static boolean isPlayChannel() {
        return "googleplay".equals(CHANNEL);
    }

    public static boolean isEnabled() {
        return isPlayChannel();
    }

    public static boolean isRestrictedChannel() {
        return false;
    }

    public static boolean isLimitedMode() {
        return isRestrictedChannel();
    }

    public static boolean isPermissionRequestDisabled() {
        return false;
    }

    public static boolean isLiteChannel() {
        return false;
    }

    public static boolean isFreeChannel() {
        return false;
    }

    public static boolean isClassicChannel() {
        return false;
    }

    public static boolean isChinaChannel() {
        return false;
    }

    /**
     * Both of these only forward to the China check.
     */
    public static boolean isDomesticChannel() {
        return isChinaChannel();
    }

    public static boolean isAlternateChannel() {
        return isChinaChannel();
    }

    public static boolean isAdFreeChannel() {
        return false;
    }

    public static boolean isPremiumChannel() {
        return false;
    }
}
