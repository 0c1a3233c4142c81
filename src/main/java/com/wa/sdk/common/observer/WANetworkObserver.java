package com.wa.sdk.common.observer;

import android.net.NetworkInfo;

/**
 * <p>
 * 类：{@code WANetworkObserver}
 * </p>
 * 描述：网络状态变化观察者，注册到 WANetworkManager
 */
public abstract class WANetworkObserver {

    /**
     * 网络状态变化
     * @param connected 当前是否有网络
     * @param networkInfo 当前网络，没有时为 null
     * @param previousNetworkInfo 变化前的网络，没有时为 null
     */
    public abstract void onNetworkStateChanged(boolean connected, NetworkInfo networkInfo, NetworkInfo previousNetworkInfo);
}
