/*
 * Ties the resume, pause and destroy events of an Android lifecycle owner to the ads registered
 * for a fixed set of scene types. The observer keeps its own copy of the scene list. On each of
 * those three events it looks up every non-null scene's id in the shared AdManager registry and
 * makes the same call on whatever ad is registered there. Create, start and stop are only logged.
 */
package com.bravidor.speedtestmaster.ad;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.synerix.android.admob.ad.AdDecoration;
import com.synerix.android.admob.AdManager;
import com.bravidor.speedtestmaster.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdLifecycleObserver implements DefaultLifecycleObserver {
    private static final String TAG = "AdLifecycleObserver";
    /**
     * Filled once by the constructor, then walked in order on every forwarded event.
     */
    private List<AdSceneType> adSceneTypes = new ArrayList<>();

    public AdLifecycleObserver(List<AdSceneType> adSceneTypes) {
        // Copying the elements means later changes to the caller's list do not reach this
        // observer; a null argument makes addAll throw.
        this.adSceneTypes.clear();
        this.adSceneTypes.addAll(adSceneTypes);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onStart");

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onResume");
        for (AdSceneType adSceneType : adSceneTypes) {
            // Null entries in the copied list are skipped rather than failing the whole loop.
            if (adSceneType == null)
                continue;
            // The ad is looked up at event time rather than cached, so an ad registered or
            // replaced after construction is still reached; a scene with nothing registered is
            // silently skipped.
            AdDecoration ad = AdManager.INSTANCE.getRegistry().get(adSceneType.getId());
            if (ad != null) {
                ad.resume();
            }
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onPause");
        for (AdSceneType adSceneType : adSceneTypes) {
            if (adSceneType == null)
                continue;
            AdDecoration ad = AdManager.INSTANCE.getRegistry().get(adSceneType.getId());
            if (ad != null) {
                ad.pause();
            }
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        LogUtil.d(TAG, "onDestroy");

        for (AdSceneType adSceneType : adSceneTypes) {
            if (adSceneType == null)
                continue;
            // Destroy is forwarded to each registered ad, but the registry entries themselves are
            // left in place.
            AdDecoration ad = AdManager.INSTANCE.getRegistry().get(adSceneType.getId());
            if (ad != null) {
                ad.destroy();
            }
        }
    }
}
