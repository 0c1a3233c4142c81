package com.wa.sdk.common.model;

/**
 * <p>
 * 类：{@code WAPermissionCallback}
 * </p>
 * 描述：权限申请回调，由游戏实现
 */
public interface WAPermissionCallback {

    /**
     * 申请结果
     * @param permissions 申请的权限
     * @param grantResults 对应的权限是否已授予
     */
    void onRequestPermissionResult(String[] permissions, boolean[] grantResults);

    /**
     * 取消申请
     */
    void onCancel();
}
