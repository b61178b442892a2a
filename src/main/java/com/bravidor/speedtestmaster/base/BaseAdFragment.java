/*
 * Base fragment that attaches an AdLifecycleObserver for the scenes a subclass declares and
 * exposes an ad invocation helper bound to the host activity.
 */
package com.bravidor.speedtestmaster.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.ad.AdLifecycleObserver;
import com.bravidor.speedtestmaster.ad.AdSceneType;

import java.util.List;

import adinvocation.AdInvocation;
import adinvocation.AdInvocationImpl;

public abstract class BaseAdFragment extends Fragment {

    private AdLifecycleObserver adLifecycleObserver;
    private AdInvocation adInvocation;

    /**
     * The observer is attached in the constructor, before onCreate, using the fragment's own
     * lifecycle; a null or empty scene list means none is attached.
     */
    public BaseAdFragment() {
        if (!CollectionUtils.isEmpty(getAdSceneTypes())) {
            adLifecycleObserver = new AdLifecycleObserver(getAdSceneTypes());
            getLifecycle().addObserver(adLifecycleObserver);
        }
    }

    protected abstract List<AdSceneType> getAdSceneTypes();

    /**
     * Builds a helper lazily if called before onCreate; onCreate then replaces it with a new
     * instance, so one obtained earlier is not the one returned afterwards.
     */
    protected AdInvocation getAdInvocation() {
        if (adInvocation == null) {
            adInvocation = new AdInvocationImpl(getActivity());
        }
        return adInvocation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt on every onCreate, so the helper always refers to the activity the fragment is
        // currently attached to.
        adInvocation = new AdInvocationImpl(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLifecycleObserver != null) {
            getLifecycle().removeObserver(adLifecycleObserver);
        }
    }
}
