package com.bravidor.speedtestmaster.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bravidor.speedtestmaster.bean.ActivateResponse;
import com.bravidor.speedtestmaster.bean.BaseResponse;
import com.bravidor.speedtestmaster.http.AccessCheckCallback;
import com.bravidor.speedtestmaster.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonUtils {
    /**
     * Set true when an activation gives this install its user id.
     */
    public static final MutableLiveData<Boolean> activateAction = new MutableLiveData<>(false);

    /**
     * Makes sure the install has a user id (st/v1/activate/), then calls back; callback may be
     * null.
     */
    public static void activate(AccessCheckCallback callback) {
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
                if (body != null && body.getData() != null && body.getData().getUserId() > 0) {
                    BaseSharedPreferencesUtil.putLong(BaseSharedPreferencesUtil.USER_ID, body.getData().getUserId());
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
}
