/*
 * Builds request bodies for each backend operation and hands them to the shared Retrofit service
 * from RetrofitClient, which resolves relative paths against the configured base URL. Every
 * request method but queryManufacture enqueues and returns at once, leaving the outcome to the
 * caller's Callback. queryManufacture instead runs synchronously on the calling thread. The user
 * id and device id are read inside the methods from stored preferences and secure settings, not
 * passed in.
 */
package com.bravidor.speedtestmaster.http;

import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.bean.ActivateRequestBody;
import com.bravidor.speedtestmaster.bean.ActivateResponse;
import com.bravidor.speedtestmaster.bean.BaseResponse;
import com.bravidor.speedtestmaster.bean.ConfigRequestBody;
import com.bravidor.speedtestmaster.bean.Rank;
import com.bravidor.speedtestmaster.bean.RankRequestBody;
import com.bravidor.speedtestmaster.bean.UnlockPremiumRequestBody;
import com.bravidor.speedtestmaster.bean.UnlockPremiumResponse;
import com.bravidor.speedtestmaster.bean.UploadRecordRequestBody;
import com.bravidor.speedtestmaster.bean.UploadRecordResponse;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import androidx.annotation.NonNull;
import report.ErrorReportRequestBody;

import java.io.IOException;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiClient {

    /**
     * Returns the one instance held by SingletonHolder; there is no other state to set up first.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Registers the install: app type is fixed to "1", the device id is
     * Settings.Secure.ANDROID_ID, and the value passed as adjustInstanceId is what goes into the
     * FCM token field.
     */
    public void activate(String fuid, String instanceId, String adjustInstanceId, Callback<BaseResponse<ActivateResponse>> callBack) {
        ActivateRequestBody requestBody = new ActivateRequestBody();
        requestBody.setAppType("1");
        requestBody.setAppUuid(Settings.Secure.getString(SpeedTestApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID));

        requestBody.setAppInstanceId(instanceId);

        requestBody.setFcmToken(adjustInstanceId);
        requestBody.setFuid(fuid);
        RetrofitClient.getApiService().postActivate(requestBody).enqueue(callBack);
    }


    /**
     * Sends the stored user id with a fixed 30-day VIP period; the reply is typed Void, so callers
     * see only the status or a failure.
     */
    public void sendPremiumActivity(Callback<Void> callBack) {
        UnlockPremiumRequestBody requestBody = new UnlockPremiumRequestBody();
        requestBody.setUserId(BaseSharedPreferencesUtil.readUserId());
        requestBody.setVipDays(30);
        RetrofitClient.getApiService().postActivity(requestBody).enqueue(callBack);
    }


    /**
     * Posts URL-encoded form fields to the feedback form URL: the email and text, the app version
     * string, device model, system language, SDK level, a package string and the numeric type,
     * each under a fixed form entry key.
     */
    public void submitFeedback(int type, String content, String email, Callback<Void> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("entry.135373135", email)
                .add("entry.2134155964", content)
                .add("entry.1903159122", "1.53.0")
                .add("entry.1033171622", Build.MODEL)
                .add("entry.236322005", Locale.getDefault().getLanguage())
                .add("entry.2140480329", String.valueOf(Build.VERSION.SDK_INT))
                .add("entry.1713541578", "com.internet.speedtest.check.wifi.meter")
                .add("entry.772103393", String.valueOf(type))
                .build();
        RetrofitClient.getApiService().postToUrl(ApiUrls.feedbackFormUrl, formBody).enqueue(callBack);
    }


    /**
     * Sends a freshly constructed ConfigRequestBody with no fields set here; the reply payload
     * stays a raw JsonObject, so callers read its fields themselves.
     */
    public void fetchOnlineConfig(Callback<BaseResponse<JsonObject>> callBack) {
        ConfigRequestBody requestBody = new ConfigRequestBody();
        RetrofitClient.getApiService().postConfig(requestBody).enqueue(callBack);
    }


    public void postRank(RankRequestBody body, Callback<Rank> callBack) {
        RetrofitClient.getApiService().postRank(body).enqueue(callBack);
    }


    /**
     * Requests the test resource list for app type "1", filtered by the SIM operator and current
     * network type from SpeedTestUtils.
     */
    public void fetchTestConfig(Callback<JsonObject> callBack) {
        RetrofitClient.getApiService().getResourceList("1", SpeedTestUtils.getSimOperator(), SpeedTestUtils.getNetType()).enqueue(callBack);
    }


    /**
     * Blocks until the lookup finishes, so it must run off the main thread, where Android rejects
     * network I/O. Returns the body text, or null on an IOException or when there is no body, as
     * Retrofit gives for non-2xx replies.
     */
    public String queryManufacture(String mac) {
        // The MAC is inserted into the path as given, e.g. "aa:bb" yields
        // <base>/macvendors/api/vendorname/aa:bb.
        String url = String.format(ApiUrls.apiBaseUrl + "/macvendors/api/vendorname/%s", mac);
        try {
            Response<ResponseBody> response = RetrofitClient.getApiService().getVendorName(url).execute();
            ResponseBody responseBody = response.body();
            // string() reads the whole body into memory and closes it.
            return (responseBody != null) ? responseBody.string() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Looks up premium status, sending the stored user id as the user_id query parameter.
     */
    public void checkUnlockPremium(Callback<BaseResponse<UnlockPremiumResponse>> callBack) {
        RetrofitClient.getApiService().getStatus(BaseSharedPreferencesUtil.readUserId()).enqueue(callBack);
    }


    public void reportError(ErrorReportRequestBody body, Callback<Void> callBack) {
        RetrofitClient.getApiService().postErrorReport(body).enqueue(callBack);
    }


    /**
     * Both callbacks are empty, so success, HTTP errors and network failures alike are dropped
     * without notice.
     */
    public void reportTestUrls(RequestBody body) {
        RetrofitClient.getApiService().postReports(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
            }
        });
    }


    /**
     * Takes the callback before the body, unlike the other methods.
     */
    public void uploadRecord(Callback<BaseResponse<UploadRecordResponse>> callBack, UploadRecordRequestBody body) {
        RetrofitClient.getApiService().postResultReport(body).enqueue(callBack);
    }


    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which is the first
     * getInstance call, and JVM class initialisation runs that once.
     */
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }
}
