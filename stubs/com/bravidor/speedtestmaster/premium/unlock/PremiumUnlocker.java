package com.bravidor.speedtestmaster.premium.unlock;

/**
 * TEMPORARY stand-in (engine branch only) for src/main/java/.../premium/unlock/PremiumUnlocker.java,
 * left out of this branch's build until the purchase branch brings it in (it needs AdManager).
 * Nothing is unlocked here, so there is nothing to invalidate. Delete when the real class builds.
 */
public class PremiumUnlocker {
    private static final PremiumUnlocker INSTANCE = new PremiumUnlocker();

    public static PremiumUnlocker getInstance() {
        return INSTANCE;
    }

    public void invalidatePremiumStatus() {
    }
}
