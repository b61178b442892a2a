/*
 * Holds one entitlement record, and @Keep stops code shrinking from renaming or removing its
 * fields. Equality and hashing cover all eight fields. The three status checks compare
 * expires_date_ms with PurchaseAgent.currentTimeMillis(), and an expiry of 0 counts as never
 * expiring.
 */
package com.synerix.android.purchase.data

import androidx.annotation.Keep
import com.synerix.android.purchase.PurchaseAgent

/**
 * Entitlements bean.
 * 领取的授权
 * @constructor Create empty Entitlements bean
 */
@Keep
class EntitlementsBean {
    /**
     * 标识
     */
    var entitlement_id: String? = null
    /**
     * 过期时间
     */
    var expires_date_ms: Long = 0
    /**
     * 消费时间
     */
    var purchase_date_ms: Long = 0

    /**
     * 消费的product id
     */
    var product_identifier: String? = null

    /**
     *处于免费周期
     */
    var is_in_trial_period: Boolean = false
    /**
     * 来源服务器
     */
    var environment: String? = null
    /**
     * 服务器返回值 status 状态  服务端返回的订单状态
     */
    var payment_state: Int = -1
    /**
     * 自动续期
     */
    var auto_renew: Boolean = false

    /**
     * 重载判断
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, so an instance of a subclass never equals an
        // EntitlementsBean.
        if (EntitlementsBean::class.java != other?.javaClass) return false

        other as EntitlementsBean

        if (entitlement_id != other.entitlement_id) return false
        if (expires_date_ms != other.expires_date_ms) return false
        if (purchase_date_ms != other.purchase_date_ms) return false
        if (product_identifier != other.product_identifier) return false
        if (is_in_trial_period != other.is_in_trial_period) return false
        if (environment != other.environment) return false
        if (payment_state != other.payment_state) return false
        if (auto_renew != other.auto_renew) return false

        return true
    }


    /**
     * 生成hascode
     */
    override fun hashCode(): Int {
        // Folds the same fields that equals compares, using multiplier 31, so equal beans get
        // equal hashes. Null strings add 0.
        var result = entitlement_id?.hashCode() ?: 0
        result = 31 * result + expires_date_ms.hashCode()
        result = 31 * result + purchase_date_ms.hashCode()
        result = 31 * result + (product_identifier?.hashCode() ?: 0)
        result = 31 * result + is_in_trial_period.hashCode()
        result = 31 * result + (environment?.hashCode() ?: 0)
        result = 31 * result + payment_state
        result = 31 * result + auto_renew.hashCode()
        return result
    }

    /**
     * 判断订单是否有效期如果为0表示永久租借
     * 如果存在下列中的任意一种情况就是无效的
     * 1、已经过期
     */
    fun isValid(): Boolean {
        // Example: an expiry of 0 is always valid. With an expiry of 1000, a current time of 999
        // is valid, but at 1000 it is not, because the comparison is strict.
        return (expires_date_ms == 0L
                || PurchaseAgent.currentTimeMillis() < expires_date_ms)
    }


    /**
     *判断是否在宽限期内
     */
    fun isInGracePeriod(): Boolean {
        // This needs payment_state 0 and an expiry that has not yet passed. At exactly the expiry
        // millisecond it returns true, while isValid returns false.
        return if (expires_date_ms == 0L)
            false
        else (payment_state == 0
                && expires_date_ms >= PurchaseAgent.currentTimeMillis())
    }


    /**
     *判断是否在账号保留期内
     */
    fun isAccountHold(): Boolean {
        // This needs payment_state 0 and an expiry strictly in the past. With payment_state 0 and
        // a non-zero expiry, exactly one of isInGracePeriod and isAccountHold is true for any
        // given time.
        return if (expires_date_ms == 0L)
            false
        else payment_state == 0
                && expires_date_ms < PurchaseAgent.currentTimeMillis()
    }

    override fun toString(): String {
        return "EntitlementsBean(entitlement_id=$entitlement_id, expires_date_ms=$expires_date_ms, " +
                "purchase_date_ms=$purchase_date_ms, product_identifier=$product_identifier, " +
                "is_in_trial_period=$is_in_trial_period, environment=$environment, " +
                "payment_state=$payment_state, auto_renew=$auto_renew)"
    }

}
