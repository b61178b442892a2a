/*
 * Keeps the purchase account id in SharedPreferences under "user_account_id". When none is stored,
 * it creates one from UserIdProvider on first read. Binding a different id posts an alias request,
 * and only a 204 reply saves the id and refreshes entitlements. Unbinding stores an empty string,
 * so the next getUserId builds and saves a fresh default. The callback and unbind act on
 * PurchaseAgent.userAccount rather than on this instance.
 */
package com.synerix.android.purchase.account

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.purchase.data.AliasBean
import com.synerix.android.purchase.network.PurchaseApi
import com.synerix.android.purchase.util.Logger as AppLogger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Manage the account id which the entitlement be bound.
 *
 * 本地储存的账户 ID 用于标识一个付费用户.
 * 如果没有跟随 App 内的其他账户系统一起使用, 那么默认规则为 : App 本地生成的用户 ID.
 *
 * 之后可以通过 [bindUserAccount] 指定用户 ID.
 */
class UserAccount internal constructor(
    private val preferences: SharedPreferences,
    private val userIdProvider: UserIdProvider,
    private val api: PurchaseApi
) {

    /**
     * Holds the requested id so it is saved only once the server confirms the alias.
     */
    internal class AliasCallback(
        private val userAccountId: String
    ) : Callback<AliasBean> {
        override fun onResponse(call: Call<AliasBean?>, response: Response<AliasBean?>) {
            // Any other status, including other 2xx codes, is only logged and leaves the stored id
            // unchanged.
            if (response.code() == 204) {
                AppLogger.info("alias onResponse, success(204)")
                PurchaseAgent.userAccount.saveUserAccountId(userAccountId)
                PurchaseAgent.entitlements.refresh()
            } else {
                AppLogger.warn("alias onResponse code = ${response.code()}")
            }
        }

        override fun onFailure(call: Call<AliasBean?>, t: Throwable) {
            AppLogger.error("alias onFailure, userAccountId=$userAccountId", t)
        }

    }

    private fun loadUserAccountId(): String? = preferences.getString("user_account_id", null)

    /**
     * Saving the generated id here means later reads return it from preferences instead of asking
     * the provider again.
     */
    private fun fetchDefaultUserId(): String {
        val uid = userIdProvider.provideUserId()
        if (PurchaseAgent.isLogEnabled) {
            Log.d("PurchaseAgent::", "[user]getDefaultUserId -> $uid")
        }
        saveUserAccountId(uid)
        return uid
    }

    /**
     * 指定当前设备要使用的用户 ID.
     */
    fun bindUserAccount(id: String) {
        // Reading the current id may itself generate and save a default one when nothing is stored
        // yet.
        val preUserAccountId = getUserId()
        when {
            // Calling bindUserAccount("u1") twice sends one request only if the first got its 204
            // before the second call. Otherwise the stored id still differs and both calls post.
            id != preUserAccountId && id.isNotEmpty() -> {
                if (PurchaseAgent.isLogEnabled) {
                    Log.d("PurchaseAgent::", "[user]alias to -> $id")
                }
                val params = JSONObject().apply {
                    put("user_id", id)
                }
                val requestBody = params.toString()
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                api.postAlias(requestBody)
                    .enqueue(AliasCallback(id))

            }
            else -> if (PurchaseAgent.isLogEnabled) {
                Log.d("PurchaseAgent::", "[user]bindUserAccount ignore($id).Already bind or empty")
            }
        }

    }

    /**
     * 获取当前保存的用户 ID
     */
    fun getUserId(): String {
        var userId = loadUserAccountId()
        when {
            // An empty value counts as missing, which is how the "" stored by unbind leads to a
            // new default id.
            userId.isNullOrEmpty() -> {
                userId = fetchDefaultUserId()
                if (PurchaseAgent.isLogEnabled) {
                    Log.d("PurchaseAgent::", "[user]initUserId -> $userId")
                }
            }
            else -> if (PurchaseAgent.isLogEnabled) {
                Log.d("PurchaseAgent::", "[user]getUserId -> $userId")
            }
        }

        return userId
    }

    fun saveUserAccountId(userId: String) {
        if (PurchaseAgent.isLogEnabled) {
            Log.d("PurchaseAgent::", "[user]saveUserAccountId -> $userId")
        }
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getUserId already sees the new value.
        preferences.edit().putString("user_account_id", userId).apply()
    }

    /**
     * 解绑当前设备 ID
     */
    fun unbindUserAccount(app: Application) {
        AppLogger.info("unbindUserAccount")
        // Storing "" instead of removing the key works because getUserId treats an empty id the
        // same as a missing one.
        PurchaseAgent.userAccount.saveUserAccountId("")
        PurchaseAgent.entitlements.refresh()
    }
}
