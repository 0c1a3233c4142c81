/*
 * Immutable pair of an HTTP status code and a response body of type T; HttpRequest fills it with
 * the status and text even for error codes.
 */
package com.wa.sdk.common.http;

/**
 * <p>
 * 类：{@code HttpResult}
 * </p>
 * 描述：HTTP 请求结果：状态码和响应内容
 */
public class HttpResult<T> {

    private final int responseCode;
    private final T responseData;

    public HttpResult(int responseCode, T responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public T getResponseData() {
        return responseData;
    }
}
