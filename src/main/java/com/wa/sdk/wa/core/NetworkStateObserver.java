/*
 * Network observer held by CrashHandler that rescans for cached crash files whenever the network
 * becomes connected, giving pending reports another upload attempt.
 */
package com.wa.sdk.wa.core;

import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;

class NetworkStateObserver extends WANetworkObserver{

    final CrashHandler crashHandler;

    NetworkStateObserver(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void onNetworkStateChanged(boolean connected, NetworkInfo networkInfo, NetworkInfo previousNetworkInfo) {
        if(connected){
            crashHandler.scanCrashFiles();
        }
    }

}
