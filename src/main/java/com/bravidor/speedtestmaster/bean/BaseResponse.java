/*
 * Private fields without setters, filled by a JSON deserialiser; T is the payload type of each
 * call.
 */
package com.bravidor.speedtestmaster.bean;

/**
 * Envelope of the app API's answers: {code, msg, data}.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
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
