/*
 * Decides which UserCategory applies to the current user and delivers it through a
 * PremiumCategoryCallback. checkUserCategory is the entry point. Premium channel builds, or an
 * active Cheater check, get VIP, and classic channel builds get CLASSIC. Everything else falls
 * through to resolveCategory, which reads the category cached on the application object. When that
 * cached value is UNKNOWN, a stored is_premium flag wins; otherwise the live purchase status from
 * PurchaseAgent decides between VIP and GENERAL.
 */
package com.bravidor.speedtestmaster.premium.proxy;

import com.synerix.android.purchase.PurchaseAgent;
import com.synerix.android.purchase.billing.BillingRepository;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.Cheater;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

public class PremiumProxy {
    /**
     * Lazily created singleton; volatile so that the double-checked lock in getInstance publishes
     * a fully built object.
     */
    private static volatile PremiumProxy instance;
    public static final String TAG = "b";

    /**
     * The callback form that names its method callback; it is handed over as a
     * PremiumCategoryCallback.
     */
    public interface CategoryCallback extends PremiumCategoryCallback {
        void callback(UserCategory category);

        @Override
        default void onCategoryResolved(UserCategory category) {
            callback(category);
        }
    }

    public static PremiumProxy getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (PremiumProxy.class) {
                if (instance == null) {
                    instance = new PremiumProxy();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the application's cached category onto a callback result, and a null callback makes
     * every branch a no-op. Any category other than UNKNOWN, VIP or GENERAL, such as CLASSIC,
     * produces no callback at all.
     */
    private void resolveCategory(PremiumCategoryCallback callback) {
        switch (SpeedTestApplication.getInstance2().getUserCategory()) {
            case UNKNOWN:
                // An UNKNOWN cache with is_premium set true, as written by PremiumUnlocker,
                // reports VIP without asking the purchase library.
                if (BaseSharedPreferencesUtil.getBoolean("is_premium", false)) {
                    if (callback != null) {
                        callback.onCategoryResolved(UserCategory.VIP);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onCategoryResolved(getUserCategory());
                    return;
                }
                return;
            case VIP:
                if (callback != null) {
                    callback.onCategoryResolved(UserCategory.VIP);
                    return;
                }
                return;
            case GENERAL:
                if (callback != null) {
                    callback.onCategoryResolved(UserCategory.GENERAL);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reads the current purchase status on each call, so it only ever returns VIP or GENERAL,
     * never CLASSIC or UNKNOWN.
     */
    public UserCategory getUserCategory() {
        return PurchaseAgent.INSTANCE.getPurchaseStatus().isVip() ? UserCategory.VIP : UserCategory.GENERAL;
    }

    /**
     * Asks Google Play again for the user's purchases (their receipts are checked on arrival) and
     * answers with the category the purchase state gives now.
     */
    public UserCategory fetchPurchases() {
        BillingRepository repository = PurchaseAgent.INSTANCE.getBillingRepository();
        // When the repository is missing or billing is not ready, no query is made and the
        // category comes from the status already held.
        if (repository != null && PurchaseAgent.INSTANCE.isBillingReady()) {
            repository.queryPurchases(null);
        }
        return getUserCategory();
    }

    public void checkUserCategory(PremiumCategoryCallback callback) {
        // Channel checks come first, so a premium channel build answers VIP even when nothing was
        // bought; the classic check runs only when this first test fails.
        if (AppChannel.isPremiumChannel() || Cheater.getInstance().isChecking()) {
            if (callback != null) {
                callback.onCategoryResolved(UserCategory.VIP);
            }
        } else if (AppChannel.isClassicChannel()) {
            if (callback != null) {
                callback.onCategoryResolved(UserCategory.CLASSIC);
            }
        } else {
            resolveCategory(callback);
        }
    }
}
