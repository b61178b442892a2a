/*
 * Sends finished speed-test records to the server and marks each one as uploaded once the server
 * returns an id. uploadRecords first runs an access check through CommonUtils.activate. Only if
 * that succeeds does it send each record in its own request, built by buildUploadBody. A response
 * with a non-empty record id updates the record's status and id and stores it through DbUtils; a
 * failed check or request leaves the record unchanged.
 */
package com.bravidor.speedtestmaster.history.sync;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.bean.BaseResponse;
import com.bravidor.speedtestmaster.bean.UploadRecordRequestBody;
import com.bravidor.speedtestmaster.bean.UploadRecordResponse;
import com.bravidor.speedtestmaster.db.DbUtils;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.http.AccessCheckCallback;
import com.bravidor.speedtestmaster.http.ApiClient;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.CommonUtils;
import com.bravidor.speedtestmaster.utils.DeviceInfo;
import com.bravidor.speedtestmaster.utils.LogUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordUploader {

    private static class InstanceHolder {

        private static final RecordUploader INSTANCE = new RecordUploader();
    }

    public static RecordUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void uploadRecords(final List<Record> records) {
        // A null or empty list returns before the access check, so no network work happens.
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        CommonUtils.activate(new AccessCheckCallback() {
            @Override
            public void onSuccess() {
                for (Record record : records) {
                    uploadRecord(record);
                }
            }

            // A failed access check drops the whole batch, and nothing here retries it.
            @Override
            public void onFailed() {

            }
        });
    }

    private void uploadRecord(Record record) {
        // The callback captures the record, so the response handler updates that same object.
        Callback<BaseResponse<UploadRecordResponse>> uploadRecordCallback =
                new Callback<BaseResponse<UploadRecordResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<UploadRecordResponse>> call,
                                           Response<BaseResponse<UploadRecordResponse>> response) {
                        BaseResponse<UploadRecordResponse> baseResponse =
                                response.body();
                        if (baseResponse != null) {
                            UploadRecordResponse data = baseResponse.getData();
                            if (data != null) {
                                LogUtil.d("upload_record: ", data.getRecordId());
                                // The id is logged before this check. Only a non-empty id sets
                                // status 1, stores the id parsed as a long and saves the record
                                // asynchronously; a response without an id leaves the record as it
                                // was.
                                if (!TextUtils.isEmpty(data.getRecordId())) {
                                    record.setRecordStatus(1);
                                    record.setRecordId(Long.valueOf(data.getRecordId()));
                                    DbUtils.updateRecordTablesAsync(record);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<UploadRecordResponse>> call, Throwable t) {

                    }
                };
        UploadRecordRequestBody uploadRecordRequestBody = buildUploadBody(record);
        // buildUploadBody returns null only for a null record, and then no request is sent.
        if (uploadRecordRequestBody != null) {
            ApiClient.getInstance().uploadRecord(uploadRecordCallback, uploadRecordRequestBody);
        }
    }

    private UploadRecordRequestBody buildUploadBody(Record record) {
        if (record == null) {
            return null;
        }
        UploadRecordRequestBody uploadRecordRequestBody = new UploadRecordRequestBody();
        uploadRecordRequestBody.setPing(record.getLatency());
        // The stored speed is multiplied by 8, which converts bytes to bits. For
        // example, 1250 stored becomes 10000. Zero or negative speeds are sent as 0.
        long downLoadSpeed = record.getDownloadSpeed() > 0 ?
                (record.getDownloadSpeed() * 8) :
                0;
        long uploadSpeed = record.getUploadSpeed() > 0 ?
                (record.getUploadSpeed() * 8) :
                0;
        uploadRecordRequestBody.setDownloadSpeed(downLoadSpeed);
        uploadRecordRequestBody.setUploadSpeed(uploadSpeed);
        // Country, OS data, app version, operator and network type are read from the device at
        // upload time, not from the record, so they describe the device now rather than when the
        // test ran.
        uploadRecordRequestBody.setCountry(SpeedTestUtils.getCountry(SpeedTestApplication.getInstance2()));
        DeviceInfo.DeviceInfoImpl deviceInfo = new DeviceInfo.DeviceInfoImpl();
        uploadRecordRequestBody.setOsName(deviceInfo.getOsname());
        uploadRecordRequestBody.setOsVersion(deviceInfo.getOsversion());
        uploadRecordRequestBody.setAppVersion(SpeedTestUtils.getAppVersion());
        uploadRecordRequestBody.setIsp(SpeedTestUtils.getSimOperator());
        uploadRecordRequestBody.setNetwork(SpeedTestUtils.getNetType());
        // The record's network name is sent in the SSID field.
        uploadRecordRequestBody.setSsid(record.getNetTypeName());
        uploadRecordRequestBody.setDevModel(Build.MODEL);
        uploadRecordRequestBody.setManufacturer(Build.MANUFACTURER);
        // The device id is the ANDROID_ID value from secure settings.
        uploadRecordRequestBody.setUuid(Settings.Secure.getString(SpeedTestApplication.getInstance2().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        uploadRecordRequestBody.setUserId(BaseSharedPreferencesUtil.readUserId());
        // The test time is sent as epoch milliseconds in decimal text; for example, 1500 ms
        // becomes "1500".
        uploadRecordRequestBody.setTestedAt(record.getTime().getTime() + "");
        uploadRecordRequestBody.setTrafficConsumed(record.getUseFlowByte());
        uploadRecordRequestBody.setExternalIp(record.getExternalIp());
        uploadRecordRequestBody.setInternalIp(record.getInternalIp());
        uploadRecordRequestBody.setSecondsConsumed(record.getUsedTime());
        uploadRecordRequestBody.setIsVIP(record.getIsVIP());
        uploadRecordRequestBody.setTestScene(record.getTestScene());
        return uploadRecordRequestBody;
    }

}
