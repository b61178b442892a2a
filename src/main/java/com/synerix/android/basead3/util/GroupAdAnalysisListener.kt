/*
 * Fans each AdAnalysisListener callback out to a list of registered listeners, so one object can
 * be handed to the ad code while several analytics sinks receive the same events. addListener and
 * removeListener maintain the list, and every callback override walks it in registration order,
 * passing its arguments through unchanged. With no listeners registered, each callback does
 * nothing. The list is the only state the methods share, and it is a plain ArrayList read by every
 * dispatch.
 */
package com.synerix.android.basead3.util

import com.synerix.android.basead3.ad.AdEvent

class GroupAdAnalysisListener : AdAnalysisListener {

    /**
     * Registration order is dispatch order, and entries are unique by equals because addListener
     * checks contains before adding.
     */
    private val listeners = ArrayList<AdAnalysisListener>()

    override fun onUserEarnedReward(adId: String, adEarnedReward: AdEarnedReward) {
        // An exception thrown by one listener escapes this loop, so listeners after it in the list
        // miss the event; the same holds for every dispatch below.
        for (listener in listeners) {
            listener.onUserEarnedReward(adId, adEarnedReward)
        }
    }

    override fun onSkipLoadWhenValid(adId: String) {
        for (listener in listeners) {
            listener.onSkipLoadWhenValid(adId)
        }
    }

    override fun onAdLoadStart(adId: String, isPreload: Boolean) {
        // Adding or removing listeners from inside a callback changes the list while this for loop
        // iterates it, which makes the ArrayList iterator throw ConcurrentModificationException.
        for (listener in listeners) {
            listener.onAdLoadStart(adId, isPreload)
        }
    }

    override fun onWaitForRetry(adId: String, count: Int) {
        for (listener in listeners) {
            listener.onWaitForRetry(adId, count)
        }
    }

    override fun onAdFailedToShowFullScreenContent(
        adId: String,
        adShowErrorInfo: AdShowErrorInfo
    ) {
        for (listener in listeners) {
            listener.onAdFailedToShowFullScreenContent(adId, adShowErrorInfo)
        }
    }

    override fun onSkipShowWhenCoolingDown(
        adId: String,
        lastShowTime: Long,
        coolDownTime: Long
    ) {
        for (listener in listeners) {
            listener.onSkipShowWhenCoolingDown(adId, lastShowTime, coolDownTime)
        }
    }

    override fun onAdDismissedFullScreenContent(adId: String, adType: AdEvent) {
        for (listener in listeners) {
            listener.onAdDismissedFullScreenContent(adId, adType)
        }
    }

    override fun onSkipLoadWhenLoading(adId: String) {
        for (listener in listeners) {
            listener.onSkipLoadWhenLoading(adId)
        }
    }

    override fun onAdFailedToLoad(adId: String, errorInfo: AdLoadErrorInfo, retryable: Boolean) {
        for (listener in listeners) {
            listener.onAdFailedToLoad(adId, errorInfo, retryable)
        }
    }

    override fun showFailedWhenAdNotValid(
        adId: String,
        valid: Boolean,
        loaded: Boolean,
        showing: Boolean
    ) {
        for (listener in listeners) {
            listener.showFailedWhenAdNotValid(adId, valid, loaded, showing)
        }
    }

    override fun onPaidEvent(adId: String, adNetwork: String, adValueInfo: AdValueInfo) {
        for (listener in listeners) {
            listener.onPaidEvent(adId, adNetwork, adValueInfo)
        }
    }

    override fun showFailedWhenNoActivity(adId: String) {
        for (listener in listeners) {
            listener.showFailedWhenNoActivity(adId)
        }
    }

    override fun onAdClicked(adId: String) {
        for (listener in listeners) {
            listener.onAdClicked(adId)
        }
    }

    override fun onAdLoaded(adId: String, loadTime: Long, cached: Boolean) {
        for (listener in listeners) {
            listener.onAdLoaded(adId, loadTime, cached)
        }
    }

    override fun onAdImpression(adId: String, weight: Int) {
        for (listener in listeners) {
            listener.onAdImpression(adId, weight)
        }
    }

    override fun showFailedWhenIntercepted(adId: String) {
        for (listener in listeners) {
            listener.showFailedWhenIntercepted(adId)
        }
    }

    override fun onFinishLoad(adId: String, count: Int) {
        for (listener in listeners) {
            listener.onFinishLoad(adId, count)
        }
    }

    override fun onSkipLoadWhenIntercepted(adId: String) {
        for (listener in listeners) {
            listener.onSkipLoadWhenIntercepted(adId)
        }
    }

    override fun onSkipLoadWhenClosed(adId: String) {
        for (listener in listeners) {
            listener.onSkipLoadWhenClosed(adId)
        }
    }

    override fun onAdShowedFullScreenContent(adId: String, adType: AdEvent) {
        for (listener in listeners) {
            listener.onAdShowedFullScreenContent(adId, adType)
        }
    }

    override fun showFailedWhenIsShowing(adId: String) {
        for (listener in listeners) {
            listener.showFailedWhenIsShowing(adId)
        }
    }

    /**
     * Ignores null and duplicates, so calling it twice with the same listener still yields one
     * delivery per event.
     */
    fun addListener(listener: AdAnalysisListener?) {
        listener ?: return
        // contains compares with equals, so two distinct listeners that are equal count as one;
        // the check is a linear scan of the list.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added leaves the list unchanged,
     * since ArrayList.remove then just returns false.
     */
    fun removeListener(listener: AdAnalysisListener?) {
        listener ?: return
        listeners.remove(listener)
    }

}
