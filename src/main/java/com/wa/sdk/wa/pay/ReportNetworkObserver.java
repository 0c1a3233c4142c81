/*
 * Each time the network reconnects, every order result still held in the reporter's memory cache
 * is reported again. The cache is copied under its own lock, and the reports run after the lock is
 * released.
 */
package com.wa.sdk.wa.pay;

import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Each reconnect reports the order results still held in the reporter's memory cache again.
 */
class ReportNetworkObserver extends WANetworkObserver {

    final WAPayReporter reporter;

    ReportNetworkObserver(WAPayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onNetworkStateChanged(boolean connected, NetworkInfo networkInfo, NetworkInfo previousNetworkInfo) {
        if (connected) {
            List<WAPayReportBean> beans;
            synchronized (reporter.memoryCache) {
                // With the copy, reportPurchase can change the cache while this loop runs without
                // disturbing the iteration.
                beans = new ArrayList<WAPayReportBean>(reporter.memoryCache.values());
            }
            for (WAPayReportBean bean : beans) {
                reporter.reportPurchase(bean, true, null);
            }
        }
    }
}
