/*
 * Holds the splash until the user turns out to be VIP or a timeout runs out. The timeout is posted
 * on the view in onViewCreated; when it fires it logs splash_finish, tries the open ad and
 * finishes. finishSplash is the single exit: it cancels the pending timeout so it cannot run after
 * a VIP exit. It then asks a live SpeedTestActivity to hide its splash layout and remove this
 * fragment. onDestroyView also drops the timeout, so it does not fire on a destroyed view.
 */
package com.bravidor.speedtestmaster.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.activity.SpeedTestActivity;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.UserCategory;
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy;
import com.bravidor.speedtestmaster.utils.OnlineConfig;

/**
 * The splash over the older main screen, with SplashActivity's rules: a VIP leaves it at once,
 * others wait for the open ad (config android_open_ad_wait_max_seconds, at most 10 s), which shows
 * if loaded. Then the screen hides the splash and removes this fragment.
 */
public class SplashFragment extends Fragment {

    /**
     * Runs on the main thread from the view's queue; tryShowOpenAd is always called before the
     * splash is torn down.
     */
    private final Runnable timeoutRunnable = () -> {
        AppUtil.logEvent("splash_finish");
        AdManager.AdV3Initializer.tryShowOpenAd();
        finishSplash();
    };

    /**
     * Kept so the timeout can be removed from the same view it was posted on; null until
     * onCreateView runs.
     */
    private View root;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.S, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppUtil.logEvent("splash_start");
        PremiumProxy.getInstance().checkUserCategory(category -> {
            if (category == UserCategory.VIP) {
                finishSplash();
            }
        });
        // The config value is in seconds, capped at 10 and defaulting to 5. For example, 8 gives
        // 8000 ms and 30 gives 10000 ms, and a zero or negative value runs the timeout on the next
        // loop.
        int splashTime = Math.min(10, OnlineConfig.getInt("android_open_ad_wait_max_seconds", 5)) * 1000;
        view.postDelayed(timeoutRunnable, splashTime);
    }

    private void finishSplash() {
        if (root != null) {
            root.removeCallbacks(timeoutRunnable);
        }
        // A detached fragment (null activity fails instanceof) or a finishing host skips the
        // teardown.
        if (getActivity() instanceof SpeedTestActivity && !getActivity().isFinishing()) {
            SpeedTestActivity activity = (SpeedTestActivity) getActivity();
            activity.hideSplashLayout();
            activity.removeSplashFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        root.removeCallbacks(timeoutRunnable);
    }
}
