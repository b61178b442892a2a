/*
 * Handles a Google custom native ad request. It checks the inputs, initializes TTAdManagerHolder,
 * and hands the server parameter to a TTNativeAdLoader, which receives the caller's listener. No
 * state is kept, so pause, resume and destroy do nothing.
 */
package com.synerix.android.ad.mediation.tt

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.synerix.android.ad.mediation.tt.nativead.TTNativeAdLoader
import com.synerix.android.ad.mediation.tt.common.AdLogger
import com.synerix.android.ad.mediation.tt.common.TTAdManagerHolder
import com.google.android.gms.ads.mediation.NativeMediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventNative
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener

@Keep
class TTNativeEvent : CustomEventNative {

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onDestroy() {
    }

    override fun requestNativeAd(
        context: Context?,
        listener: CustomEventNativeListener?,
        s: String?,
        nativeMediationAdRequest: NativeMediationAdRequest,
        bundle: Bundle?
    ) {
        AdLogger.log("[TTNativeEvent] requestNativeAd: serverParameter=$s")
        // A missing context or an empty server parameter fails with code 1000 before the SDK is
        // initialized.
        if (context == null || s == null || s.isEmpty()) {
            listener?.onAdFailedToLoad(1000)
            return
        }
        TTAdManagerHolder.initialize(context)
        val ttNativeAdLoader = TTNativeAdLoader(context)
        // Only unified native requests are served. Any other request fails with code 1 after the
        // loader is created, but before it receives the listener or starts loading.
        if (!nativeMediationAdRequest.isUnifiedNativeAdRequested) {
            AdLogger.log("[TTNativeEvent] Failed to load ad. Request must be for unified native ads.")
            listener?.onAdFailedToLoad(1)
            return
        }
        ttNativeAdLoader.setListener(listener)
        ttNativeAdLoader.load(s)
    }
}
