/*
 * Binding adapters that map index values and billing SkuDetails onto premium-screen views: the
 * header image, page dots, price labels, period text and icons. The price adapters need the
 * selected SKU plus the monthly and yearly SKUs, and do nothing until all three are bound, so the
 * view keeps its previous state until then. Amounts come from priceAmountMicros and are prefixed
 * with the monthly SKU's currency symbol.
 */
package databinding

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.synerix.android.purchase.PurchaseAgent
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.premium.isMonthlyProduct
import com.bravidor.speedtestmaster.premium.isYearlyProduct
import java.util.Currency
import java.util.Locale

object PremiumBindingAdapters {

    @JvmStatic
    @BindingAdapter("premiumTopBg")
    fun ImageView.setPremiumTopBg(index: Int) {
        // Indices 1 and 2 pick their own images; any other index, including 0 and negatives, falls
        // through to the default image.
        when (index) {
            1 -> {
                setImageResource(R.mipmap.g2)
            }
            2 -> {
                setImageResource(R.mipmap.b2)
            }
            else -> {
                setImageResource(R.mipmap.c2)
            }
        }
    }

    @JvmStatic
    @BindingAdapter("selectDot")
    fun View.setSelectDot(selected: Boolean) {
        setBackgroundResource(if (selected) R.drawable.J4 else R.drawable.K4)
        // The params are read, changed and assigned back so the view relayouts at the new width;
        // the view must already have layout params.
        val lp = layoutParams
        lp.width =
            resources.getDimension(if (selected) R.dimen.Va else R.dimen.Wa).toInt()
        layoutParams = lp
    }

    @JvmStatic
    @BindingAdapter("currentPriceNum")
    fun TextView.setCurrentPriceNum(skuDetails: SkuDetails?) {
        // A null SKU leaves the current text untouched.
        if (skuDetails == null) return
        text = resources.getString(R.string.z2, skuDetails.price)
    }

    @JvmStatic
    @BindingAdapter("originalPrice", "monthSku", "yearSku")
    fun TextView.setOriginalPrice(
        skuDetails: SkuDetails?,
        monthSku: SkuDetails?,
        yearSku: SkuDetails?
    ) {
        if (skuDetails == null) return
        if (monthSku == null) return
        if (yearSku == null) return

        // Currency.getInstance throws on an unrecognised code, and the raw currency code is then
        // used as the prefix instead.
        val symbol = kotlin.runCatching {
            Currency.getInstance(monthSku.priceCurrencyCode).symbol
        }.getOrNull() ?: monthSku.priceCurrencyCode

        // Amounts are in micros, hence the division by 1,000,000
        when {
            // A monthly product has nothing to compare against, so the label is removed from
            // layout.
            skuDetails.isMonthlyProduct() -> {
                visibility = View.GONE
            }
            skuDetails.isYearlyProduct() -> {
                visibility = View.VISIBLE
                // The assignment replaces the paint's existing flags, so strike-through is the
                // only flag left set.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // For a yearly product the struck-through figure is twelve monthly payments:
                // 4,990,000 micros gives 12 × 4.99 = 59.88, shown as the symbol followed by
                // "59.88".
                text = resources.getString(
                    R.string.U7,
                    String.format(
                        symbol + "%.2f",
                        12.0f * monthSku.priceAmountMicros / 1000_000
                    )
                )
            }
            else -> {
                visibility = View.VISIBLE
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                // Any other product shows three times the yearly price as its struck-through
                // figure.
                text = resources.getString(
                    R.string.U7,
                    String.format(
                        symbol + "%.2f",
                        3.0f * yearSku.priceAmountMicros / 1000_000
                    )
                )
            }
        }
    }

    @JvmStatic
    @BindingAdapter("saveAmount", "monthSku", "yearSku")
    fun TextView.setSaveAmount(
        skuDetails: SkuDetails?,
        monthSku: SkuDetails?,
        yearSku: SkuDetails?
    ) {
        if (skuDetails == null) return
        if (monthSku == null) return
        if (yearSku == null) return

        val symbol = kotlin.runCatching {
            Currency.getInstance(monthSku.priceCurrencyCode).symbol
        }.getOrNull() ?: monthSku.priceCurrencyCode

        when {
            skuDetails.isMonthlyProduct() -> {
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not
                // shift.
                visibility = View.INVISIBLE
            }
            skuDetails.isYearlyProduct() -> {
                visibility = View.VISIBLE
                // The saving is twelve monthly payments minus this SKU's price: a month at
                // 4,990,000 and a year at 29,990,000 micros give 59.88 − 29.99 = 29.89.
                text = resources.getString(
                    R.string.n9,
                    String.format(
                        symbol + "%.2f",
                        (12.0f * monthSku.priceAmountMicros - skuDetails.priceAmountMicros) / 1000_000
                    )
                )
            }
            else -> {
                visibility = View.VISIBLE
                // Other products subtract their own price from three yearly payments.
                text = resources.getString(
                    R.string.U7,
                    String.format(
                        symbol + "%.2f",
                        (3.0f * yearSku.priceAmountMicros - skuDetails.priceAmountMicros) / 1000_000
                    )
                )
            }
        }
    }

    @JvmStatic
    @BindingAdapter("skuDesc")
    fun TextView.setSkuDesc(index: Int) {
        // Indices 0 and 2 use fixed strings and index 1 needs the yearly SKU; any other index
        // leaves the text unchanged.
        when (index) {
            0 -> {
                val renewAtStr = context.resources.getString(R.string.D1)
                text = context.resources.getString(R.string.lb, renewAtStr)
            }
            1 -> {
                // Takes the first loaded SKU with a one-year period; if none are loaded yet or
                // none match, the method returns and the text stays as it was.
                val skuDetails = PurchaseAgent
                    .skuRepository()
                    .skuDetailsLiveData()
                    .value
                    ?.find { it.subscriptionPeriod == "P1Y" } ?: return

                val renewAtStr = context.resources.getString(R.string.D1)
                // Spreads the yearly price over twelve months: 29,990,000 micros / 12 / 1,000,000
                // ≈ 2.499, formatted as "2.50".
                val price = String.format("%.2f", 1.0f * skuDetails.priceAmountMicros / 12 / 1000_000)
                val symbol = Currency.getInstance(skuDetails.priceCurrencyCode).symbol
                val renewStr = String.format(Locale.getDefault(), "%s%s", symbol, price)

                text = resources.getString(R.string.mb, renewStr, renewAtStr)
            }
            2 -> {
                setText(R.string.W0)
            }
        }
    }

    @JvmStatic
    @BindingAdapter("skuIcon")
    fun ImageView.setSkuIcon(skuDetails: SkuDetails?) {
        if (skuDetails == null) return
        // Periods are checked before type; a SKU matching none of the three cases keeps its
        // current image.
        when {
            skuDetails.subscriptionPeriod == "P1M" -> {
                setImageResource(R.mipmap.m1)
            }
            skuDetails.subscriptionPeriod == "P1Y" -> {
                setImageResource(R.mipmap.n1)
            }
            skuDetails.type == BillingClient.SkuType.INAPP -> {
                setImageResource(R.mipmap.l1)
            }
        }
    }

    @JvmStatic
    @BindingAdapter("skuPeriod")
    fun TextView.setSkuPeriod(skuDetails: SkuDetails?) {
        if (skuDetails == null) return
        // Uses the same check order as setSkuIcon; a SKU matching none of the cases keeps its
        // current text.
        when {
            skuDetails.subscriptionPeriod == "P1M" -> {
                setText(R.string.p6)
            }
            skuDetails.subscriptionPeriod == "P1Y" -> {
                setText(R.string.Ve)
            }
            skuDetails.type == BillingClient.SkuType.INAPP -> {
                setText(R.string.X4)
            }
        }
    }
}
