package adinvocation;

import android.app.Activity;

import com.bravidor.speedtestmaster.ad.AdSceneSwitch;
import com.bravidor.speedtestmaster.ad.AdSceneType;
import com.bravidor.speedtestmaster.ad.v3.AdManager;
import com.bravidor.speedtestmaster.callback.AdLoadCallback;
import com.synerix.android.basead3.SynerixAd;

import ads.AdListener;

/**
 * Scene ads of a page on the app's ad SDK (ad.v3.AdManager), which starts with the app and preloads
 * every placement. The result interstitial is the one scene a page shows itself.
 */
public class AdInvocationImpl implements AdInvocation {
    private final Activity activity;

    public AdInvocationImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Succeeds while the ad SDK runs (it stops for premium users).
     */
    @Override
    public void buildLazily(AdLoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (activity != null && SynerixAd.INSTANCE.getPlatform() != null) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }

    /**
     * Nothing to ask for: the SDK keeps every placement loaded.
     */
    @Override
    public void load(AdSceneType scene) {
    }

    @Override
    public void show(AdSceneType scene, AdListener listener) {
        if (scene == null || !AdSceneSwitch.isEnabled(scene.getId())) {
            return;
        }
        if (scene == AdSceneType.INTERSTITIAL_RESULT && AdManager.INSTANCE.showInterstitialResultAd()
                && listener != null) {
            listener.onAdLoaded();
        }
    }
}
