/*
 * Base class that each core component extends. WACoreProxy creates it by reflection through its
 * no-argument constructor, calls initialize at startup and forwards its calls to it. Deferred link
 * fetching and the advertising id have do-nothing defaults, so a core overrides only what it
 * supports.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;

/**
 * <p>
 * 类：{@code WAICore}
 * </p>
 * 描述：核心模块，由WACoreProxy初始化
 */
public abstract class WAICore {

    /**
     * 初始化
     * @param activity
     */
    public abstract void initialize(Activity activity);

    /**
     * 设置调试模式
     */
    public abstract void setDebugMode(boolean isDebugMode);

    /**
     * 获取设备的clientId
     */
    public abstract String getClientId(Context context);

    /**
     * 同步加载在线参数，必须在非主线程调用
     * @return 加载成功返回true
     */
    public abstract boolean loadOnlineParameterAndWaite();

    /**
     * 上报安装来源
     */
    public abstract void reportInstallCampaign(Context context);

    /**
     * 获取延迟深度链接，默认不回调
     */
    public void fetchDeferredAppLinkData(Context context, WACallback<String> callback) {
    }

    /**
     * 获取Google广告ID，默认返回空字符串
     */
    public String getGGAdvertisingId(Context context) {
        return "";
    }
}
