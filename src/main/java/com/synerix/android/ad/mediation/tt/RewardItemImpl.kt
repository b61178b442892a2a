/*
 * Holds a reward type and amount as a Google Mobile Ads RewardItem and returns both unchanged.
 */
package com.synerix.android.ad.mediation.tt

import com.google.android.gms.ads.rewarded.RewardItem

internal class RewardItemImpl(private val type: String, private val amount: Int) : RewardItem {
    override fun getType(): String {
        return type
    }

    override fun getAmount(): Int {
        return amount
    }
}
