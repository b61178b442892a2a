package com.bravidor.speedtestmaster.premium;

import com.synerix.android.purchase.PurchaseAgent;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import androidx.annotation.NonNull;

import kotlin.Metadata;

@Metadata(bv = {}, d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000b\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0006\u0010\u0003\u001a\u00020\u0002J\u0006\u0010\u0004\u001a\u00020\u0002\u00a8\u0006\u0007"}, d2 = {"Lcom/bravidor/speedtestmaster/premium/q;", "", "", "b", "a", "<init>", "()V", "app_proGoogleplayRelease"}, k = 1, mv = {1, 7, 1})
public final class PremiumStatus {
    @NonNull
    public static final PremiumStatus INSTANCE = new PremiumStatus();

    private PremiumStatus() {
    }

    public final boolean isPremium() {
        if (AppChannel.isFreeChannel()) {
            return false;
        }
        if (!AppChannel.isPremiumChannel() && !BaseSharedPreferencesUtil.getBoolean("is_premium", false)) {
            return PurchaseAgent.INSTANCE.getSubscriptionStatus().isActive();
        }
        return true;
    }

    public final boolean hasPremiumAccess() {
        return isPremium() || AppChannel.isFreeChannel();
    }
}
