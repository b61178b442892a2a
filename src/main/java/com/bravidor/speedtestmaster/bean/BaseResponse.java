package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the app API's answers: a code (0 = ok), a message and the payload.
 */
public class BaseResponse<T> {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
