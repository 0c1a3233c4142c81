package com.wa.sdk.common.model;

/**
 * <p>
 * 类：{@code WAResult}
 * </p>
 * 描述：通用结果：结果码、信息和数据
 *
 * The code is 0 until set, so a result that is never filled in does not read as success (200).
 */
public class WAResult<T> {

    private int code;
    private String message;
    private T data;

    public WAResult() {
    }

    public WAResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WAResult{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
