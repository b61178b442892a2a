/*
 * Keeps a server-granted premium unlock in step with local state. verifyPremiumStatus asks the
 * backend whether the unlock is valid. On a valid answer it marks the user VIP in the ad manager,
 * the application's cached category and the is_premium preference; an expired answer clears only
 * the preference. checkPremiumStatus sends an activity request whose result is only logged, and
 * invalidatePremiumStatus clears the flag when online config asks for it. Both backend calls are
 * skipped on the classic channel.
 */
package com.bravidor.speedtestmaster.premium.unlock;

import android.util.Log;

import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.bean.BaseResponse;
import com.bravidor.speedtestmaster.bean.UnlockPremiumResponse;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiumUnlocker {
    private static final String TAG = "a";
    /**
     * Used as both the online-config switch name and the local preference that records the switch
     * was applied.
     */
    public static final String PREF_INVALID_UNLOCK_STATUS = "invalid_unlock_premium_status";
    /**
     * Preference key that PremiumProxy reads when the cached category is UNKNOWN.
     */
    public static final String PREF_IS_PREMIUM = "is_premium";

    /**
     * Holder idiom: class initialization creates the single instance on the first getInstance
     * call, without explicit locking.
     */
    private static class InstanceHolder {
        private static final PremiumUnlocker instance = new PremiumUnlocker();
    }

    public static PremiumUnlocker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Applies VIP in three places, ads, the in-memory category and the persisted flag, so both the
     * running session and later launches see premium.
     */
    private void markAsPremium() {
        AdManager.INSTANCE.onPremiumUnlocked();
        SpeedTestApplication.getInstance2().setUserCategory(UserCategory.VIP);
        BaseSharedPreferencesUtil.putBoolean("is_premium", true);
    }

    public void checkPremiumStatus() {
        if (AppChannel.isClassicChannel()) {
            return;
        }
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                Log.d(PremiumUnlocker.TAG, "==========>activity onNext");
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Log.d(PremiumUnlocker.TAG, "==========>activity onFailed");
            }
        };
        // The callback only logs, so neither outcome changes any stored state.
        ApiClient.getInstance().sendPremiumActivity(callback);
    }

    public void invalidatePremiumStatus() {
        // Runs only when the remote flag is true. It then persists that the invalidation happened
        // and drops the premium flag, but leaves the in-memory category as it is.
        if (OnlineConfig.getBoolean(PREF_INVALID_UNLOCK_STATUS)) {
            Log.d("SpeedTest", "==========>invalidPremiumStatus");
            BaseSharedPreferencesUtil.putBoolean(PREF_INVALID_UNLOCK_STATUS, true);
            BaseSharedPreferencesUtil.putBoolean("is_premium", false);
        }
    }

    public void verifyPremiumStatus() {
        if (AppChannel.isClassicChannel()) {
            return;
        }
        Callback<BaseResponse<UnlockPremiumResponse>> callback = new Callback<BaseResponse<UnlockPremiumResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<UnlockPremiumResponse>> call, Response<BaseResponse<UnlockPremiumResponse>> response) {
                BaseResponse<UnlockPremiumResponse> body = response.body();
                // A null body, as Retrofit gives for a non-success response, leaves the current
                // state untouched.
                if (body != null) {
                    if (body.getData().isValid()) {
                        Log.d(PremiumUnlocker.TAG, "==========>activity premium valid");
                        PremiumUnlocker.this.markAsPremium();
                        return;
                    }
                    Log.d(PremiumUnlocker.TAG, "==========>activity premium expire");
                    // Expiry clears only the persisted flag; the in-memory category and ad state
                    // are not touched here.
                    BaseSharedPreferencesUtil.putBoolean("is_premium", false);
                }
            }

            // A network failure is ignored, so the previous premium state is kept.
            @Override
            public void onFailure(@NonNull Call<BaseResponse<UnlockPremiumResponse>> call, @NonNull Throwable t) {
            }
        };
        ApiClient.getInstance().checkUnlockPremium(callback);
    }
}
