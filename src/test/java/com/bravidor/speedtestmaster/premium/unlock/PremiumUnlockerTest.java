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
        // An unlock stored before the app has activated itself with the server, as it does when it
        // starts: once activated, the app asks the server about the unlock, which it does not confirm.
        BaseSharedPreferencesUtil.putBoolean(PremiumUnlocker.PREF_IS_PREMIUM, true);
        assertTrue(PremiumStatus.INSTANCE.isPremium());
        PlayStore.await(() -> AppUtil.checkIsActivate() && !BaseSharedPreferencesUtil.getBoolean(PremiumUnlocker.PREF_IS_PREMIUM, true));
        assertTrue(AppUtil.checkIsActivate());
        assertFalse(PremiumStatus.INSTANCE.isPremium());

        PremiumUnlocker.getInstance().checkPremiumStatus();
        PlayStore.await(() -> false);
        assertFalse(PremiumStatus.INSTANCE.isPremium());
    }
}
