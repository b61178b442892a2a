/*
 * Holds app-wide helpers that share no state with each other: activating the install with the
 * server, the consent dialog, and a signature check that runs once per process. In activate, the
 * stored user id decides whether a network call is made; a successful call both saves the id and
 * publishes true through activateAction.
 */
package com.bravidor.speedtestmaster.utils;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.bravidor.speedtestmaster.app.PrivacyConsentDialog;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.bean.ActivateResponse;
import com.bravidor.speedtestmaster.bean.BaseResponse;
import com.bravidor.speedtestmaster.http.AccessCheckCallback;
import com.bravidor.speedtestmaster.http.ApiClient;

import com.internet.speedtest.check.wifi.meter.R;

import me.grantland.widget.AutofitTextView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonUtils {
    /**
     * Set true when an activation gives this install its user id.
     */
    public static final MutableLiveData<Boolean> activateAction = new MutableLiveData<>(false);

    /**
     * Cleared before the check runs, so a later call in the same process returns at once, even if
     * the first call read no signature.
     */
    private static boolean needSignatureCheck = true;

    /**
     * Makes sure the install has a user id (st/v1/activate/), then calls back; callback may be
     * null.
     */
    public static void activate(AccessCheckCallback callback) {
        // A stored id above 0 counts as activated. The server is not asked again, and the callback
        // succeeds at once on the caller's thread.
        if (BaseSharedPreferencesUtil.readUserId() > 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        ApiClient.getInstance().activate(null, null, null, new Callback<BaseResponse<ActivateResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<ActivateResponse>> call, @NonNull Response<BaseResponse<ActivateResponse>> response) {
                BaseResponse<ActivateResponse> body = response.body();
                // Success needs a body, data and an id above 0. A reply without them, including an
                // HTTP error with no body, goes to onFailed.
                if (body != null && body.getData() != null && body.getData().getUserId() > 0) {
                    BaseSharedPreferencesUtil.putLong(BaseSharedPreferencesUtil.USER_ID, body.getData().getUserId());
                    // postValue delivers to observers on the main thread, whichever thread runs
                    // this callback.
                    activateAction.postValue(true);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<ActivateResponse>> call, @NonNull Throwable t) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public static void showConsentInfoDialog(Activity activity) {
        PrivacyConsentDialog.INSTANCE.showConsentInfoDialog(activity);
    }

    /**
     * The signature check, once per process: a readable signature other than the release one
     * shows a dialog that only leads to the store listing.
     */
    public static void showVerificationDialog(Activity activity) {
        if (!needSignatureCheck) {
            return;
        }
        needSignatureCheck = false;
        // If no signature can be read, the result is null and no dialog is shown.
        String sha1 = AppUtil.getSHA1Signature(activity);
        // The expected value is kept Base64-encoded and decoded here; the comparison ignores
        // letter case.
        String oldSha1 = new String(Base64.decode("OUU6Mzc6MjU6RDc6RTQ6OEM6Nzc6NEU6NTI6Njg6NDE6MkQ6NzQ6ODA6NDc6QTQ6Rjc6OTk6QzI6NDI="
                .getBytes(), Base64.NO_WRAP));
        if (sha1 != null && !oldSha1.equalsIgnoreCase(sha1)) {
            AppUtil.logEvent("alert_piracy_show");
            View pirateView = activity.getLayoutInflater().inflate(R.layout.layout_anti_piracy_dialog, null);
            AutofitTextView atvDownload = pirateView.findViewById(R.id.atvDownload);
            // The button opens the store page and logs a click, but does not dismiss the dialog.
            atvDownload.setOnClickListener(v -> {
                SpeedTestUtils.navigateAppMarket(activity, "market://details?id=com.internet.speedtest.check.wifi.meter");
                AppUtil.logEvent("alert_piracy_click");
            });
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(pirateView).show();
            // Neither the back button nor an outside tap closes the dialog.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }
    }
}
