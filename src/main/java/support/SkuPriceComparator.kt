/*
 * Compares priceAmountMicros, so 990000 (0.99) sorts before 1990000 (1.99).
 */
package support

import com.android.billingclient.api.SkuDetails

/** Cheapest product first. */
class SkuPriceComparator : Comparator<SkuDetails> {
    override fun compare(o1: SkuDetails, o2: SkuDetails): Int =
        o1.priceAmountMicros.compareTo(o2.priceAmountMicros)
}
