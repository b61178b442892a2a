/*
 * Wraps a list of entitlement records. Equality delegates to the list, which compares its
 * EntitlementsBean elements in order using their field-by-field equals.
 */
package com.synerix.android.purchase.data

import androidx.annotation.Keep

/**
 * 返回实体类
 */
@Keep
class EntitlementsData {
    var entitlements: List<EntitlementsBean>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (EntitlementsData::class.java != other?.javaClass) return false

        other as EntitlementsData

        if (entitlements != other.entitlements) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list hashes to 0.
        return entitlements?.hashCode() ?: 0
    }
}
