package com.wa.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 类：{@code WANetworkManager}
 * </p>
 * 描述：网络状态监听
 *
 * Knows nothing until {@link #init(Context)} gives it a context; before that there is no network.
 * Each connectivity change is passed to every registered observer with the new and the previous
 * network (null when none).
 */
public final class WANetworkManager {

    private static WANetworkManager instance = null;

    private final List<WANetworkObserver> observers = new CopyOnWriteArrayList<WANetworkObserver>();

    private ConnectivityManager connectivityManager;
    private NetworkInfo previousNetwork;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast sent on registration reports no change.
            if (isInitialStickyBroadcast()) {
                return;
            }
            NetworkInfo current = getCurrentNetwork();
            NetworkInfo previous = previousNetwork;
            previousNetwork = current;
            for (WANetworkObserver observer : observers) {
                observer.onNetworkStateChanged(null != current, current, previous);
            }
        }
    };

    private WANetworkManager() {
    }

    public static synchronized WANetworkManager getInstance() {
        if (instance == null) {
            instance = new WANetworkManager();
        }
        return instance;
    }

    /**
     * 初始化，开始监听网络变化；只有第一次调用生效
     * @param context Context
     */
    public synchronized void init(Context context) {
        if (null != connectivityManager) {
            return;
        }
        Context appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        previousNetwork = getCurrentNetwork();
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 当前连接的网络
     * @return 没有连接时为 null
     */
    public NetworkInfo getCurrentNetwork() {
        if (null == connectivityManager) {
            return null;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return null != networkInfo && networkInfo.isConnected() ? networkInfo : null;
    }

    public boolean isNetworkConnected() {
        return null != getCurrentNetwork();
    }

    public void registerNetworkObserver(WANetworkObserver observer) {
        observers.add(observer);
    }
}
