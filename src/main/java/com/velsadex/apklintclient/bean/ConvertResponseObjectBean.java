/*
 * Gson target for the server's code, message and data envelope. BaseModel reads code and message
 * to decide between success and failure, and callers take the payload from getData.
 */
package com.velsadex.apklintclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @description: 服务器应答 {code, message, data}, code 为 0 表示成功
 */
public class ConvertResponseObjectBean<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
