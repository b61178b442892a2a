package com.bravidor.speedtestmaster.premium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Premium comes only from a stored unlock or an entitlement in force; without either the gate stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumStatusTest {

    @Test
    public void premiumOnlyWithAStoredUnlock() {
        assertFalse(PremiumStatus.INSTANCE.isPremium());
        assertFalse(PremiumStatus.INSTANCE.hasPremiumAccess());

        BaseSharedPreferencesUtil.putBoolean("is_premium", true);
        assertTrue(PremiumStatus.INSTANCE.isPremium());

        BaseSharedPreferencesUtil.putBoolean("is_premium", false);
        assertFalse(PremiumStatus.INSTANCE.isPremium());
    }
}
