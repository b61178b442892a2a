/*
 * Turns request beans into JSON RequestBody objects with Gson, filling the user id from stored
 * preferences; purchase bodies also get the package name and a fixed app version.
 */
package com.bravidor.speedtestmaster.http;

import com.google.gson.Gson;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.bean.PurchaseRequestBody;
import com.bravidor.speedtestmaster.bean.SyncRecordsRequestBody;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBuilder {
    /**
     * Mapping is by position: orderId fills the product id, state the product type and
     * dataSignature the developer payload.
     */
    public static RequestBody buildPurchaseBody(String orderId, int state, String purchaseToken, String dataSignature) {
        PurchaseRequestBody requestBody = new PurchaseRequestBody();
        requestBody.setUserId(BaseSharedPreferencesUtil.readUserId());
        requestBody.setAppPackageName(SpeedTestApplication.getInstance().getPackageName());
        requestBody.setAppVersion("1.53.0");
        requestBody.setProductId(orderId);
        requestBody.setProductType(state);
        requestBody.setPurchaseToken(purchaseToken);
        requestBody.setDeveloperPayload(dataSignature);

        return toJsonBody(requestBody);
    }

    /**
     * A new Gson per call serialises the object's fields; by Gson's default, null fields are left
     * out of the JSON.
     */
    public static RequestBody toJsonBody(Object object) {
        Gson gson = new Gson();
        String jsonContent = gson.toJson(object);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonContent);
    }

    public static RequestBody buildSyncBody(List<Long> recordIds) {
        SyncRecordsRequestBody body = new SyncRecordsRequestBody();
        long userId = BaseSharedPreferencesUtil.readUserId();
        // A user id of zero or less counts as no user, so the field keeps the bean's default.
        if (userId > 0L) {
            body.setUserId(userId);
        }
        body.setRecordId(recordIds);
        return RequestBuilder.toJsonBody(body);
    }
}
