/*
 * Mutable holder that pairs a Play Billing SkuDetails with display data: an icon id, a period text
 * id, a selection flag and a discount-label flag.
 */
package com.bravidor.speedtestmaster.terabox.bean;

import androidx.annotation.Keep;

import com.android.billingclient.api.SkuDetails;

@Keep
public final class SkuItem {

    /**
     * Boxed, so it stays null until setIconId is called, whereas the two boolean flags start
     * false.
     */
    private Integer iconId;
    private Integer periodTextId;
    private boolean isSelected;
    private boolean isShowDiscountLabel;
    private SkuDetails skuDetails;

    public final Integer getIconId() {
        return iconId;
    }

    public final Integer getPeriodTextId() {
        return periodTextId;
    }

    public final SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final boolean isShowDiscountLabel() {
        return isShowDiscountLabel;
    }

    public final void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    /**
     * The parameter is named position, but it is stored unchanged as the period text id.
     */
    public final void setPeriodTextId(Integer position) {
        this.periodTextId = position;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setShowDiscountLabel(boolean isShow) {
        this.isShowDiscountLabel = isShow;
    }

    public final void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
