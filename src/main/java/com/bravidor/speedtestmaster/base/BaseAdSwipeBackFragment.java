/*
 * Fragment base that drives ad providers kept by the AdManager singleton and looked up by a string
 * tag. buildAd creates a provider for a slot and prepares it. The other helpers fetch the provider
 * for a tag and forward destroy, resume, show or prepare to it. Each helper does nothing when
 * AdManager returns no provider, so a call only takes effect for a tag AdManager can resolve.
 */
package com.bravidor.speedtestmaster.base;

import android.view.ViewGroup;

import com.bravidor.speedtestmaster.ad.provider.AdProvider;
import com.bravidor.speedtestmaster.ad.provider.ResumableAdProvider;
import com.bravidor.speedtestmaster.ad.AdManager;
import com.bravidor.speedtestmaster.swipe2finish.fragment.SwipeBackBaseFragment;

public class BaseAdSwipeBackFragment extends SwipeBackBaseFragment {
    protected void buildAd(int slot, String tag) {
        // createAd is given the activity, so no ad is created while the fragment is detached.
        if (getActivity() != null) {
            AdProvider adProvider = AdManager.getInstance().createAd(getActivity(), slot, tag);
            if (adProvider != null) {
                adProvider.prepare();
            }
        }
    }

    protected void onAdDestroy(String tag) {
        AdProvider adProvider = AdManager.getInstance().getAd(tag);
        if (adProvider != null) {
            adProvider.destroy();
        }
    }

    protected void onAdResume(String tag) {
        AdProvider adProvider = AdManager.getInstance().getAd(tag);
        // Only providers that implement ResumableAdProvider are resumed, and instanceof is false
        // for null.
        if (adProvider instanceof ResumableAdProvider) {
            ((ResumableAdProvider) adProvider).onResume();
        }
    }

    protected void onAdShow(String tag, ViewGroup parent, int slot) {
        AdProvider adProvider = AdManager.getInstance().getAd(tag);
        if (adProvider != null) {
            adProvider.show(parent, slot);
        }
    }

    protected void prepare(String tag) {
        AdProvider adProvider = AdManager.getInstance().getAd(tag);
        if (adProvider != null) {
            adProvider.prepare();
        }
    }
}
