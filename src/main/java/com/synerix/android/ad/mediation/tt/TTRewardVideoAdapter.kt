/*
 * Connects Google Mobile Ads rewarded mediation to the ByteDance open ad SDK. loadRewardedAd
 * stores the context and load callback, sets up TTAdManagerHolder, builds an AdSlot from the
 * server "parameter" and the mediation extras, and hands loadListener to the SDK. When an ad
 * arrives, loadListener keeps it, attaches interactionListener and takes the rewarded callback
 * that onSuccess returns. showAd then plays the kept ad in the stored Activity, and
 * interactionListener turns playback events into rewarded callback calls. This state lives in
 * instance fields, so a load must succeed before showAd can play anything.
 */
package com.synerix.android.ad.mediation.tt

import android.app.Activity
import android.content.Context
import com.synerix.android.ad.mediation.tt.util.AdLogger
import com.synerix.android.ad.mediation.tt.util.TTAdManagerHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.rewarded.RewardItem
import java.util.concurrent.atomic.AtomicBoolean

class TTRewardVideoAdapter : Adapter(), MediationRewardedAd {

    /**
     * Set from the load configuration and reused by showAd, which needs it to be an Activity.
     */
    private var context: Context? = null
    private var rewardVideoAd: TTRewardVideoAd? = null

    /**
     * Kept so the asynchronous SDK listener can report load success or failure to the caller of
     * loadRewardedAd.
     */
    private var loadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>? = null
    /**
     * Returned by loadCallback.onSuccess and null until a load succeeds, so events before that are
     * dropped by the safe calls.
     */
    private var rewardedCallback: MediationRewardedAdCallback? = null

    /**
     * Set true by onRewardVideoAdLoad and false by onError; showAd will not play while it is
     * false.
     */
    private val adLoaded = AtomicBoolean(false)

    public override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        list: List<MediationConfiguration>
    ) {
        AdLogger.log("[TTRewardVideoAdapter] initialize")
        // Any context other than an Activity fails at once, without looking at the configurations.
        if (context is Activity) {
            val placementIdList = mutableListOf<String>()
            for (i in list.indices) {
                val adConfig = list[i]
                // Only rewarded-format configurations whose server parameters hold a non-null
                // "parameter" are collected; two rewarded configs, one lacking "parameter", give a
                // one-item list.
                if (adConfig.format === AdFormat.REWARDED) {
                    adConfig.serverParameters.getString("parameter")?.let {
                        placementIdList.add(it)
                    }
                }
            }
            // With an Activity context, initialization still fails when no rewarded configuration
            // supplied a "parameter".
            if (placementIdList.isEmpty()) {
                initializationCompleteCallback.onInitializationFailed("TT Mediation SDK requires an Activity context to initialize")
            } else {
                initializationCompleteCallback.onInitializationSucceeded()
            }
        } else {
            initializationCompleteCallback.onInitializationFailed("TT Mediation SDK requires an Activity context to initialize")
        }
    }

    public override fun showAd(context: Context) {
        if (adLoaded.get()) {
            // The Activity saved during load is used, not the context passed here; if that saved
            // context is not an Activity, or no ad has loaded, a failure to show is reported.
            this.context.run {
                if (this is Activity && rewardVideoAd != null) {
                    rewardVideoAd?.showRewardVideoAd(this)
                    return
                }
            }
        }
        rewardedCallback?.onAdFailedToShow("Ad not ready or no Activity context")
    }

    public override fun getSDKVersionInfo(): VersionInfo? {
        return null
    }

    public override fun getVersionInfo(): VersionInfo? {
        return null
    }

    override fun loadRewardedAd(
        configuration: MediationRewardedAdConfiguration?,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>?
    ) {
        // Stored before validation, so a failed load still replaces any earlier context.
        this.context = configuration?.context

        val placement = configuration?.serverParameters?.getString("parameter")
        // A null configuration leaves both context and placement null, so it is reported here as
        // invalid parameters.
        if (context == null || placement.isNullOrEmpty()) {
            callback?.onFailure("Invalid param")
            return
        }
        // Without a callback no result can be reported, so the load is skipped silently.
        if (callback == null) {
            return
        }
        AdLogger.log("[TTRewardVideoAdapter] loadRewardedAd, mCodeId=$placement")
        loadCallback = callback

        // The "npa" extra goes to TTAdManagerHolder before init; if the extra or the extras bundle
        // is missing, "0" is passed.
        TTAdManagerHolder.setNpa(configuration!!.mediationExtras?.getString("npa") ?: "0")
        TTAdManagerHolder.init(context!!)

        val mTTAdNative = TTAdManagerHolder.manager.createAdNative(context!!.applicationContext)

        // Reward name and user ID fall back to empty strings, and the reward amount falls back to
        // 1 when the key is absent or the extras are null.
        val adSlot = AdSlot.Builder().setCodeId(placement)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName(configuration.mediationExtras?.getString(REWARD_NAME).orEmpty())
            .setRewardAmount(configuration.mediationExtras?.getInt(REWARD_NUM, 1) ?: 1)
            .setUserID(configuration.mediationExtras?.getString(USER_ID).orEmpty())
            .setOrientation(1).build()
        mTTAdNative.loadRewardVideoAd(adSlot, loadListener)
        AdLogger.log("[TTRewardVideoAdapter] loadRewardVideoAd end")
    }

    private val loadListener = object : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, msg: String) {
            adLoaded.set(false)
            AdLogger.log("[TTRewardVideoAdapter] loadRewardVideoAd onError, errorCode=$code, msg=$msg")
            loadCallback?.onFailure(msg)
        }

        // The ad is stored and interactionListener attached before onSuccess, so events from a
        // later show reach the callback onSuccess returns.
        override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd) {
            adLoaded.set(true)
            AdLogger.log("[TTRewardVideoAdapter] onRewardVideoAdLoad")
            rewardVideoAd = ttRewardVideoAd
            ttRewardVideoAd.setRewardAdInteractionListener(interactionListener)
            loadCallback?.let {
                rewardedCallback = it.onSuccess(this@TTRewardVideoAdapter)
            }
        }

        override fun onRewardVideoCached() {

        }
    }

    private val interactionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdClose() {
            AdLogger.log("[TTRewardVideoAdapter] onAdClose")
            rewardedCallback?.onAdClosed()
        }

        // One SDK show event reports both the ad opening and the video start.
        override fun onAdShow() {
            AdLogger.log("[TTRewardVideoAdapter] onAdShow")
            rewardedCallback?.onAdOpened()
            rewardedCallback?.onVideoStart()
        }

        override fun onAdVideoBarClick() {
            AdLogger.log("[TTRewardVideoAdapter] onAdVideoBarClick")
            rewardedCallback?.reportAdClicked()
        }

        override fun onVideoComplete() {
            AdLogger.log("[TTRewardVideoAdapter] onVideoComplete")
            rewardedCallback?.onVideoComplete()
        }

        override fun onVideoError() {
            AdLogger.log("[TTRewardVideoAdapter] onVideoError")
            rewardedCallback?.onAdFailedToShow("onVideoError")
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
            // Only a verified reward is passed on, using the name and amount the SDK reports here
            // rather than those set on the AdSlot.
            if (rewardVerify) {
                val reward: RewardItem = RewardItemImpl(rewardName, rewardAmount)
                rewardedCallback?.onUserEarnedReward(reward)
                AdLogger.log("[TTRewardVideoAdapter] onRewardVerify: ${reward.type}: ${reward.amount}")
            } else {
                AdLogger.log("[TTRewardVideoAdapter] onRewardVerify, rewardVerify=false")
            }
        }

        override fun onSkippedVideo() {

        }
    }

    companion object {
        /**
         * Mediation-extras keys read in loadRewardedAd to fill the AdSlot's user ID, reward name
         * and reward amount.
         */
        const val USER_ID = "user_id"
        const val REWARD_NAME = "reward_name"
        const val REWARD_NUM = "reward_num"
    }
}
