/*
 * Base activity that gives subclasses an ad invocation helper and, when they declare ad scenes,
 * binds those scenes' ads to the activity lifecycle through an AdLifecycleObserver added in
 * onCreate and removed in onDestroy.
 */
package com.bravidor.speedtestmaster.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.ad.AdLifecycleObserver;
import com.bravidor.speedtestmaster.ad.AdSceneType;

import java.util.List;

import adinvocation.AdInvocation;
import adinvocation.AdInvocationImpl;

public abstract class BaseAdActivity extends BaseActivity {

    private AdLifecycleObserver adLifecycleObserver;
    protected AdInvocation adInvocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInvocation = new AdInvocationImpl(this);
        // getAdSceneTypes is called twice here, so it should return the same list both times; a
        // null or empty result means no observer is created.
        if (!CollectionUtils.isEmpty(getAdSceneTypes())) {
            adLifecycleObserver = new AdLifecycleObserver(getAdSceneTypes());
            getLifecycle().addObserver(adLifecycleObserver);
        }
    }

    protected abstract List<AdSceneType> getAdSceneTypes();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers activities that declared no scenes and so never registered an
        // observer.
        if (adLifecycleObserver != null) {
            getLifecycle().removeObserver(adLifecycleObserver);
        }
    }
}
