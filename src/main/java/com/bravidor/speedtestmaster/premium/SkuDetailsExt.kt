/*
 * Classifies Play Billing SkuDetails as a one-time in-app product, or as a subscription whose ISO
 * 8601 period is exactly one month or one year.
 */
package com.bravidor.speedtestmaster.premium

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails

fun SkuDetails.isInAppProduct(): Boolean {
    return type == BillingClient.SkuType.INAPP
}

fun SkuDetails.isMonthlyProduct(): Boolean {
    return subscriptionPeriod == "P1M"
}

fun SkuDetails.isYearlyProduct(): Boolean {
    return subscriptionPeriod == "P1Y"
}
