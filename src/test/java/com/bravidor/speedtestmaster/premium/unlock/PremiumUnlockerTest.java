/*
 * Checks PremiumUnlocker against StubServer. After the startup answers settle, the test stores an
 * unlock by hand. verifyPremiumStatus() must then clear it, and checkPremiumStatus() must not
 * grant a new one.
 */
package com.bravidor.speedtestmaster.premium.unlock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.premium.PlayStore;
import com.bravidor.speedtestmaster.premium.PremiumStatus;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The server-side free unlock against the stand-in server, which runs no unlock campaign: a stored
 * unlock that the server no longer confirms is dropped, and asking for one grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumUnlockerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void unlockThatTheServerDoesNotConfirmIsDroppedAndNoneIsGranted() {
        // The app activates itself with the server when it starts, then asks the server about a
        // stored unlock (which it does not confirm): those answers come in on network threads, so
        // they all land before one is stored here.
        PlayStore.await(() -> AppUtil.checkIsActivate() && !BaseSharedPreferencesUtil.getBoolean(PremiumUnlocker.PREF_IS_PREMIUM, true));
        assertTrue(AppUtil.checkIsActivate());
        // A full await with nothing to wait for, so that late startup answers land before the next
        // line and cannot overwrite the stored unlock.
        PlayStore.await(() -> false);
        BaseSharedPreferencesUtil.putBoolean(PremiumUnlocker.PREF_IS_PREMIUM, true);
        assertTrue(PremiumStatus.INSTANCE.isPremium());

        PremiumUnlocker.getInstance().verifyPremiumStatus();
        // The clearing arrives from a network thread, so the test polls for it instead of checking
        // at once.
        PlayStore.await(() -> !BaseSharedPreferencesUtil.getBoolean(PremiumUnlocker.PREF_IS_PREMIUM, true));
        assertFalse(PremiumStatus.INSTANCE.isPremium());

        PremiumUnlocker.getInstance().checkPremiumStatus();
        // Nothing signals that no answer changed anything, so the full await runs before the
        // assertion.
        PlayStore.await(() -> false);
        assertFalse(PremiumStatus.INSTANCE.isPremium());
    }
}
