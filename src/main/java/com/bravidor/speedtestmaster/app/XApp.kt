/*
 * Sets up the app process, with most of the work done only in the main process. onCreate first
 * gives secondary processes their own WebView data directory, starts Firebase before the
 * superclass runs, and configures the purchase SDK. It then applies the stored user category and
 * watches purchase entitlements for the rest of the process. Each non-VIP category re-runs ad
 * setup and checkPremiumStatus, whose full query runs once per process because of isQueryPremium.
 */
package com.bravidor.speedtestmaster.app

import android.app.Application
import android.os.Build
import android.util.Log
import android.webkit.WebView
import billing.PurchaseConfig
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsBean
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.bravidor.speedtestmaster.activity.PurchaseGuideActivity
import com.bravidor.speedtestmaster.ad.v3.AdManager
import com.bravidor.speedtestmaster.application.AppChannel
import com.bravidor.speedtestmaster.application.SpeedTestApplication
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.base.UserCategory
import com.bravidor.speedtestmaster.premium.PremiumStatus
import com.bravidor.speedtestmaster.premium.proxy.PremiumProxy
import com.bravidor.speedtestmaster.premium.unlock.PremiumUnlocker
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil
import com.bravidor.speedtestmaster.utils.CommonUtils
import com.bravidor.speedtestmaster.utils.LogUtil

open class XApp : SpeedTestApplication() {

    /**
     * True until the first checkPremiumStatus call; after that, the method only reads the cached
     * is_premium flag.
     */
    private var isQueryPremium = true

    companion object {
        const val TAG = "XApp"
    }

    override fun onInit() {
        // Fetches the FCM token asynchronously; the listener only logs it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            onFcmTokenTask(task)
        }
    }

    private fun onFcmTokenTask(task: Task<String?>) {
        // The success check comes first because reading the result of a failed task throws instead
        // of returning null.
        if (!task.isSuccessful || task.result == null) {
            Log.w("SpeedTest", "getInstanceId failed", task.exception)
        } else {
            val token = task.result
            Log.d(TAG, "------>>>FirebaseMessaging.token: $token")
        }
    }

    override fun onCreate() {
        // Runs before anything else because the WebView data directory suffix can only be set
        // before the process first uses a WebView.
        initWebViewDataDirectory()

        //谷歌firebase初始化, 首先要保证当前是主进程
        if (isMainProcess) {
            FirebaseApp.initializeApp(this)
        }

        super.onCreate()
        if (isMainProcess) {
            // Google Play Purchase
            configurePurchaseSdk()
            // Ads start here only when the guide allows them and the user is not premium;
            // applyUserCategory below may call initAds again for the same user.
            if (PurchaseGuideActivity.shouldLoadAds(this)) {
                if (!PremiumStatus.INSTANCE.isPremium()) {
                    AdManager.initAds()
                }
            }
            val userCategory = PremiumProxy.getInstance().getUserCategory()
            applyUserCategory(userCategory)
            // Registered forever and never removed, so every entitlement update re-applies the
            // category. For example, one active entitlement gives VIP and disables ads, while an
            // empty list gives GENERAL and restarts ad setup.
            PurchaseAgent.getPurchaseRepository().getEntitlementsLiveData().observeForever { result: List<EntitlementsBean> ->
                LogUtil.d(PremiumProxy.TAG, "Purchase result size: ${result.size}")
                val category = if (result.isNotEmpty()) {
                    UserCategory.VIP
                } else {
                    UserCategory.GENERAL
                }
                SpeedTestApplication.getInstance2().userCategory = category
                applyUserCategory(category)
            }
        }
    }

    /**
     * Google Play Purchase sdk configuration
     */
    private fun configurePurchaseSdk() {
        val config = PurchaseConfig()
        config.setContext(applicationContext)
        config.setDebugMode(false)
        config.setAppVersion("1.53.0")
        config.setPackageName("com.internet.speedtest.check.wifi.meter")
        config.setAppName("StPro")
        config.setLogEnabled(true)
        PurchaseAgent.initialize(this, config)
    }

    private fun applyUserCategory(category: UserCategory) {
        // An ad-free channel turns ads off even for GENERAL users, and the premium check is then
        // skipped.
        if (category == UserCategory.VIP || AppChannel.isAdFreeChannel()) {
            AdManager.disableAds()
        } else {
            if (PurchaseGuideActivity.shouldLoadAds(this)) {
                AdManager.initAds()
            }
            checkPremiumStatus()
        }
    }

    private fun initWebViewDataDirectory() {
        // Application.getProcessName needs API 28, so older devices keep the shared default
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // 获得当前进程名
                val processName: String = Application.getProcessName()
                // 如果不是当前包名则需要设置Data的目录，以达到多进程共存的时候，WebView数据不会发生冲突。
                if (packageName != processName) {
                    // 给不同的进程设置不同的 WebView Data目录
                    WebView.setDataDirectorySuffix(processName)
                }
            } catch (throwable: Throwable) {
            }
        }
    }

    private fun checkPremiumStatus() {
        // On repeat calls only the cached flag matters: a stored true restores VIP, while false
        // leaves the category unchanged.
        if (!isQueryPremium) {
            if (BaseSharedPreferencesUtil.getBoolean("is_premium", false)) {
                getInstance2().userCategory = UserCategory.VIP
            }
            return
        }
        isQueryPremium = false
        // A stored invalid flag clears the cached premium state and skips verification for the
        // rest of the process, since isQueryPremium is already false.
        if (BaseSharedPreferencesUtil.getBoolean("invalid_unlock_premium_status", false)) {
            Log.d("SpeedTest", "==========>intercept queryActivityStatus")
            BaseSharedPreferencesUtil.putBoolean("is_premium", false)
            return
        }
        // A cached premium flag takes effect at once, before verification finishes.
        if (BaseSharedPreferencesUtil.getBoolean("is_premium", false)) {
            AdManager.disableAds()
            userCategory = UserCategory.VIP
        }

        // If the app is not yet activated, verification waits for activateAction to emit true. The
        // value is then reset to false so the stored signal no longer reads as pending.
        if (AppUtil.checkIsActivate()) {
            PremiumUnlocker.getInstance().verifyPremiumStatus()
        } else {
            CommonUtils.activateAction.observeForever {
                if (it) {
                    Log.d("SpeedTest", "==========>queryActivityStatus")
                    PremiumUnlocker.getInstance().verifyPremiumStatus()
                    CommonUtils.activateAction.postValue(false)
                }
            }
        }
    }
}
