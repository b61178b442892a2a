/*
 * Decides whether to show an upgrade prompt by comparing an online version code with the running
 * app's code and with a code stored in private SharedPreferences. setVersionInfo must be called
 * first: it fills this singleton's shared state and posts the online code to
 * onlineVersionCodeData. createUpgradeDialog returns null unless the online code is higher than
 * both codes. When it does build a dialog, it first records the online code as acknowledged, so
 * each online version prompts only once, and its positive button opens a store listing.
 */
package com.synerix.android.versioncontrol

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.bravidor.speedtestmaster.R

/**
 * 本地升级监测管理器
 */
@Deprecated("使用Google的AppUpdateManagerFactory")
object AppUpgradeChecker {
    private const val SP_NAME = "sp_AppUpgradeClient"
    private const val GP_STORE_PACKAGE = "com.android.vending"
    private const val ACKNOWLEDGED_VERSIONCODE = "acknowledged_versioncode"

    /**
     * These defaults of 0 mean that before setVersionInfo runs, createUpgradeDialog compares 0 >=
     * 0 and returns null.
     */
    private var currentVersionCode = 0
    private var onlineVersionCode = 0L
    private var appShopLink: String? = null
    /**
     * postValue lets setVersionInfo be called off the main thread, and observers receive the
     * latest value on the main thread.
     */
    val onlineVersionCodeData = MutableLiveData<Long>()

    /**
     * 存储在线版本号，当收到提示后，如果再重启则不再提示
     */
    fun saveAcknowledgedVersionCode(context: Context) {
        // Stores the online code last passed to setVersionInfo, not the installed code, and apply
        // writes it asynchronously.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putLong(ACKNOWLEDGED_VERSIONCODE, onlineVersionCode).apply()
    }


    /**
     * 从在线升级系统里返回的版本信息，供使用
     *
     * @param currentVersionCode 当前版本号
     * @param onlineVersionCode 在线最新版本号
     * @param appShopLink 应用商店的链接，当用户点下确定时跳转用
     */
    fun setVersionInfo(currentVersionCode: Int, onlineVersionCode: Long, appShopLink: String?=null) {
        this.onlineVersionCode = onlineVersionCode
        this.currentVersionCode = currentVersionCode
        this.appShopLink = appShopLink
        onlineVersionCodeData.postValue(onlineVersionCode)
    }

    /**
     * 获取已确认过的版本号，如果获取的版本号低于在线版本号，说明是新版本，需要显示出来
     */
    private fun getAcknowledgedVersionCode(context: Context): Long {
        // Falls back to 0 when nothing is stored, so any positive online code counts as
        // unacknowledged.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getLong(ACKNOWLEDGED_VERSIONCODE, 0)
    }


    /**
     * 打开应用商店地址，失败了没办法
     */
    private fun openStoreListing(context: Context, di: DialogInterface, i: Int) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // When no link was given, or the link is empty, a Play Store details URL is built from
            // this app's own package name.
            intent.data = Uri.parse(
                if (!appShopLink.isNullOrEmpty()) appShopLink else
                    "https://play.google.com/store/apps/details?id=${context.packageName}")
            // 如果安装了Google Play，则指定由其打开
            if (isPackageInstalled(context, GP_STORE_PACKAGE)) {
                // Pinning the store package makes the store app handle the link; otherwise the
                // system may choose any handler for ACTION_VIEW.
                intent.setPackage(GP_STORE_PACKAGE)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Failures such as no activity to handle the intent are only logged, so the button
            // then simply closes the dialog.
            e.printStackTrace()
        }
    }

    /**
     * 检测是否安装了该应用
     *
     * @param context     上下文
     * @param packageName 应用包名
     * @return 是否安装
     */
    private fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        return if (packageName == null) {
            false
        } else {
            try {
                // getApplicationInfo throws when the package is absent, and the catch turns that
                // into false.
                val info = context.packageManager.getApplicationInfo(packageName, 0)
                info != null
            } catch (e: Throwable) {
                false
            }
        }
    }


    /**
     * 创建升级提示框
     */
    fun createUpgradeDialog(context: Context): AlertDialog? {
        // 如果在线版本号大过当前版本号，则提示升级
        return if (currentVersionCode >= onlineVersionCode ||
            getAcknowledgedVersionCode(context) >= onlineVersionCode
        ) {
            null
        } else {
            // For example, with current 10, online 12 and acknowledged 11, neither check holds, so
            // 12 is saved here and the next call returns null.
            saveAcknowledgedVersionCode(context)
            AlertDialog.Builder(context)
                .setMessage(R.string.L)
                .setNegativeButton(R.string.F, null)
                .setPositiveButton(R.string.D1) { di, i ->
                    openStoreListing(
                        context,
                        di,
                        i
                    )
                }.create()
        }
    }
}
