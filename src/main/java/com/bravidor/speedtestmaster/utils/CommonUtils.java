package com.bravidor.speedtestmaster.utils;

import android.app.Activity;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.installations.FirebaseInstallations;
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

/**
 * Activation of this install with the app API, and the dialogs MainActivity shows at start.
 */
public class CommonUtils {

    /** Posts true when an activation has just stored a user id. */
    public static final MutableLiveData<Boolean> activateAction = new MutableLiveData<>(false);

    private static boolean needSignatureCheck = true;

    /**
     * Makes sure the install has a user id: when one is stored it reports success at once,
     * otherwise it activates with the server and stores the returned id.
     */
    public static void activate(AccessCheckCallback callback) {
        if (AppUtil.checkIsActivate()) {
            if (callback != null) callback.onSuccess();
            return;
        }
        String fuid = BaseSharedPreferencesUtil.getString("firebase_user_id", "");
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            String instanceId = task.isSuccessful() ? task.getResult() : "";
            ApiClient.getInstance().activate(fuid, instanceId, "", new Callback<BaseResponse<ActivateResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<ActivateResponse>> call, Response<BaseResponse<ActivateResponse>> response) {
                    BaseResponse<ActivateResponse> body = response.body();
                    if (body != null && body.getData() != null && body.getData().getUserId() > 0) {
                        BaseSharedPreferencesUtil.putLong(BaseSharedPreferencesUtil.USER_ID, body.getData().getUserId());
                        activateAction.postValue(true);
                        if (callback != null) callback.onSuccess();
                    } else if (callback != null) {
                        callback.onFailed();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ActivateResponse>> call, Throwable t) {
                    if (callback != null) callback.onFailed();
                }
            });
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
        String sha1 = AppUtil.getSHA1Signature(activity);
        String oldSha1 = new String(Base64.decode("OUU6Mzc6MjU6RDc6RTQ6OEM6Nzc6NEU6NTI6Njg6NDE6MkQ6NzQ6ODA6NDc6QTQ6Rjc6OTk6QzI6NDI="
                .getBytes(), Base64.NO_WRAP));
        if (sha1 != null && !oldSha1.equalsIgnoreCase(sha1)) {
            AppUtil.logEvent("alert_piracy_show");
            View pirateView = activity.getLayoutInflater().inflate(R.layout.layout_anti_piracy_dialog, null);
            AutofitTextView atvDownload = pirateView.findViewById(R.id.atvDownload);
            atvDownload.setOnClickListener(v -> {
                SpeedTestUtils.navigateAppMarket(activity, "market://details?id=com.internet.speedtest.check.wifi.meter");
                AppUtil.logEvent("alert_piracy_click");
            });
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(pirateView).show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }
    }
}
