/*
 * A write-only request body: setters fill it, and Gson serialises it with the snake_case keys from
 * @SerializedName. The Java field names can change freely, but the keys cannot without changing
 * the JSON.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Purchase report body built by RequestBuilder.buildPurchaseBody.
 */
public class PurchaseRequestBody {
    /**
     * userId is a primitive long, so when it is never set it is sent as 0, not left out.
     */
    @SerializedName("user_id")
    private long userId;
    @SerializedName("app_package_name")
    private String appPackageName;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("product_id")
    private String productId;
    /**
     * It is also primitive, so an unset product type is sent as 0.
     */
    @SerializedName("product_type")
    private int productType;
    /**
     * Unset strings stay null, and Gson leaves null fields out of the JSON by default.
     */
    @SerializedName("purchase_token")
    private String purchaseToken;
    @SerializedName("developer_payload")
    private String developerPayload;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
