/*
 * Sends error reports to the backend with device, network and app details, and remembers the
 * latest report until the server accepts it. sendReport stores the type and message first. If the
 * upload fails or returns anything but 200, sendPendingReport can resend the same pair later. A
 * 200 response resets the stored type to -1, which makes sendPendingReport do nothing. Only
 * positive error types are reported.
 */
package com.bravidor.speedtestmaster.report;

import android.os.Build;
import android.provider.Settings;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.utils.DeviceInfo;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import androidx.annotation.NonNull;

import request.ErrorReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ErrorReporter {
    public static final String TAG = "a";
    private static String lastErrorMsg;
    /**
     * Zero (never reported) or -1 (accepted) means nothing is pending, and a positive value marks
     * a report that still needs resending.
     */
    private static int lastErrorType;

    public static void sendPendingReport() {
        if (lastErrorType > 0) {
            sendReport(lastErrorType, lastErrorMsg);
        }
    }

    public static void sendReport(int errorType, String errorMsg) {
        // Non-positive types return before anything is stored, so they can never become pending.
        if (errorType <= 0) {
            return;
        }

        LogUtil.d(TAG, "report.errorType: " + errorType + " errorMsg: " + errorMsg);

        lastErrorType = errorType;
        lastErrorMsg = errorMsg;
        ErrorReport report = new ErrorReport();
        report.setErrorType(errorType);
        report.setErrorMsg(errorMsg);
        report.setCountry(SpeedTestUtils.getCountry(SpeedTestApplication.getInstance2()));
        DeviceInfo deviceInfo = new DeviceInfo.DeviceInfoImpl();
        report.setOsName(deviceInfo.getOsname());
        report.setOsVersion(deviceInfo.getOsversion());
        report.setAppVersion(SpeedTestUtils.getAppVersion());
        report.setIsp(SpeedTestUtils.getSimOperator());
        report.setNetwork(SpeedTestUtils.getNetType());
        report.setSsid(SpeedTestUtils.getSSID());
        report.setDevModel(Build.MODEL);
        report.setManufacturer(Build.MANUFACTURER);
        // Uses the Android ID from secure settings as the device identifier.
        report.setUuid(Settings.Secure.getString(SpeedTestApplication.getInstance2().getContentResolver(), "android_id"));
        ApiClient.getInstance().reportError(report, new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                LogUtil.d(ErrorReporter.TAG, "response.code: " + response.code());
                if (response.code() == 200) {
                    ErrorReporter.lastErrorType = -1;
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
            }
        });
    }
}
