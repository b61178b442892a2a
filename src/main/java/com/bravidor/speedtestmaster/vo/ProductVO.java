/*
 * One purchasable product: title, description, price and currency, subscription period and upgrade
 * info. Fields with serialized names are filled from JSON by Gson, and the rest through setters.
 * Several getters derive a value from subscriptionPeriod or productType on the first call that
 * finds their cache field empty, then reuse it.
 */
package com.bravidor.speedtestmaster.vo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.bravidor.speedtestmaster.premium.product.ProductType;
import com.bravidor.speedtestmaster.premium.SubscriptionPeriodUtil;

public class ProductVO {
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * Numeric code that getType turns into a type name.
     */
    private int productType;
    private String type;
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;//货币
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;
    private String price;
    private String productId;
    private String subscriptionPeriod;//P1M--一个月，P3M--三个月
    @SerializedName("default_selected")
    private boolean defaultSelected;
    private String save;
    @SerializedName("log_event_month")
    private String logEventMonth;
    @SerializedName("upgrade")
    private UpgradeVO upgradeVO;
    /**
     * Caches the day count from SubscriptionPeriodUtil.parsePeriodDays for getPeriodDays.
     */
    private int monthAmount;
    private String periodText;


    public String getDescription() {
        return description;
    }

    /**
     * A log_event_month from the JSON wins. Otherwise the label for subscriptionPeriod is looked
     * up in PERIOD_LABELS and kept, so a later setSubscriptionPeriod does not change it.
     */
    public String getLogEventMonth() {
        if (TextUtils.isEmpty(logEventMonth)) {
            logEventMonth = SubscriptionPeriodUtil.PERIOD_LABELS.get(subscriptionPeriod);
        }
        return logEventMonth;
    }

    /**
     * Zero means not computed yet, so a period that parses to 0 is parsed again on every call.
     */
    public int getPeriodDays() {
        if (monthAmount == 0) {
            monthAmount = SubscriptionPeriodUtil.parsePeriodDays(subscriptionPeriod);
        }
        return monthAmount;
    }

    /**
     * Formatted with the Context given on the first call, then reused.
     */
    public String getPeriodText(Context context) {
        if (TextUtils.isEmpty(periodText)) {
            periodText = SubscriptionPeriodUtil.formatPeriod(context, subscriptionPeriod);
        }
        return periodText;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getSave() {
        return save;
    }

    /**
     * Period text, a space, then the price string.
     */
    public String getSubscribePrice(Context context) {
        return getPeriodText(context) + " " + price;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A type set through setType or by an earlier call is kept; otherwise it is derived from
     * productType.
     */
    public String getType() {
        if (TextUtils.isEmpty(type)) {
            this.type = ProductType.typeNameFromCode(productType);
        }
        return type;
    }

    /**
     * Never returns null: when the JSON had no "upgrade" object, an empty UpgradeVO is created and
     * kept, and its isUpgrade reads false.
     */
    public UpgradeVO getUpgradeVO() {
        if (upgradeVO == null)
            upgradeVO = new UpgradeVO();
        return upgradeVO;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
