/*
 * Replays order results saved in the reporter's disk cache. Each stored JSON string is parsed back
 * into a report bean, put into the memory cache and re-sent with retry enabled and no callback. It
 * runs on the thread that initialize starts.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.Map;

/**
 * 读取本地缓存的订单结果并重新上报
 */
class DiskCacheReporter implements Runnable {
    final WAPayReporter reporter;

    DiskCacheReporter(WAPayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        Map<String, ?> reportCacheMap = reporter.diskCache.getAll();
        for (String orderId : reportCacheMap.keySet()) {
            // The cast expects every cache value to be a String. Empty values and beans that fail
            // to parse are skipped.
            String jsonString = (String) reportCacheMap.get(orderId);
            if (!StringUtil.isEmpty(jsonString)) {
                WAPayReportBean reportBean = WAPayReportBean.fromJSON(jsonString);
                if (reportBean != null) {
                    reporter.saveToMemoryCache(reportBean);
                    reporter.reportPurchase(reportBean, true, null);
                }
            }
        }
    }
}
