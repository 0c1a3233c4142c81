package com.wa.sdk.common.model;

/**
 * <p>
 * 类：{@code WACallback}
 * </p>
 * 描述：通用回调接口
 */
public interface WACallback<T> {

    /**
     * 成功
     * @param code 结果码
     * @param message 信息
     * @param result 结果
     */
    void onSuccess(int code, String message, T result);

    /**
     * 失败
     * @param code 错误码
     * @param message 错误信息
     * @param result 结果，可为 null
     * @param throwable 异常，可为 null
     */
    void onError(int code, String message, T result, Throwable throwable);

    /**
     * 取消
     */
    void onCancel();
}
