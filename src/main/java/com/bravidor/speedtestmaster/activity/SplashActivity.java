/*
 * Holds the launch screen while an app-open ad gets a chance to show, then moves on to the
 * purchase guide or the main screen. onCreate posts a timeout on the container view and asks
 * PremiumProxy for the user category. VIP users skip at once, and everyone else gets an ad-event
 * listener. skipSplash is reached from a click_action launch, a failed ad load, a dismissed ad, or
 * a timeout when no ad can show. It cancels the timeout and navigates. The isFinishing and
 * isDestroyed checks stop later events from opening a second screen.
 */
package com.bravidor.speedtestmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synerix.android.basead3.ad.AdEvent;
import com.synerix.android.basead3.SynerixAd;
import com.synerix.android.basead3.util.AdAnalysisListener;
import com.synerix.android.basead3.util.AdLoadErrorInfo;
import com.synerix.android.basead3.util.EmptyAdAnalysisListener;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.BaseActivity;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

public class SplashActivity extends BaseActivity {

    /**
     * Also carries the posted timeout, so the timeout is cancelled through this view.
     */
    private RelativeLayout splashContainer;

    private void checkClickAction() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A non-empty click_action extra skips the ad wait. This runs before
                // setContentView, so splashContainer is still null and only navigateNext runs. The
                // rest of onCreate still executes, but the finishing checks keep the later
                // callbacks from acting.
                String clickType = bundle.getString("click_action");
                if (!TextUtils.isEmpty(clickType)) {
                    skipSplash();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkClickAction();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.S);
        splashContainer = findViewById(R.id.nc);
        AppUtil.logEvent("splash_start");
        PremiumProxy.getInstance().checkUserCategory(category -> {
            if (category == UserCategory.VIP) {
                skipSplash();
            } else {
                AppUtil.logEvent("ad_can_show");
                SynerixAd.INSTANCE.getEventDispatcher().addListener(adListener);
            }
        });
        // Capped at 10 seconds: a config value of 15 gives 10000 ms, and with no value the default
        // 5 gives 5000 ms.
        int splashTime = Math.min(10, OnlineConfig.getInt("android_open_ad_wait_max_seconds", 5)) * 1000;
        splashContainer.postDelayed(timeoutRunnable, splashTime);
    }

    private Runnable timeoutRunnable = () -> {
        AppUtil.logEvent("splash_finish");
        if (!isFinishing() && !isDestroyed()) {
            // Skip only when the open ad could not be shown
            if (!AdManager.AdV3Initializer.tryShowOpenAd()) {
                skipSplash();
            }
        }
    };

    private void navigateNext() {
        Intent intent;
        // The guide is marked as shown only on the path that opens it.
        if (PurchaseGuideActivity.helper.shouldShowGuide(this)) {
            intent = new Intent(this, PurchaseGuideActivity.class);
            PurchaseGuideActivity.helper.markShown(this);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    /**
     * placementId is not checked, so events from any placement end or advance the splash.
     */
    private AdAnalysisListener adListener = new EmptyAdAnalysisListener() {

        @Override
        public void onAdLoaded(@NonNull String placementId, long adLoadTime, boolean fromCache) {
            SplashActivity.this.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(@NonNull String placementId, @NonNull AdLoadErrorInfo errorInfo, boolean isInternalError) {
            // A failed load means no ad is coming, so the splash leaves now instead of waiting for
            // the timeout.
            skipSplash();
        }

        @Override
        public void onAdDismissedFullScreenContent(@NonNull String placementId, @NonNull AdEvent ad) {
            skipSplash();
        }
    };

    private void onAdLoaded() {
        if (!isFinishing() && !isDestroyed()) {
            // Once the open ad shows, cancelling the timeout keeps it from navigating over the ad.
            // Leaving then waits for onAdClosed; until then the timeout still ends the wait.
            if (AdManager.AdV3Initializer.tryShowOpenAd() && splashContainer != null) {
                splashContainer.removeCallbacks(timeoutRunnable);
            }
        }
    }

    /**
     * Reached from several callbacks; since navigateNext calls finish, the guard lets only the
     * first call navigate.
     */
    private void skipSplash() {
        if (!isFinishing() && !isDestroyed()) {
            AppUtil.logEvent("ad_splash_skip");
            if (splashContainer != null) {
                splashContainer.removeCallbacks(timeoutRunnable);
            }
            navigateNext();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in the non-VIP branch so the singleton dispatcher stops
        // calling into this activity once it is destroyed.
        SynerixAd.INSTANCE.getEventDispatcher().removeListener(adListener);
    }
}
