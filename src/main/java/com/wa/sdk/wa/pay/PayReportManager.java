/*
 * Singleton that keeps pending payment reports keyed by order id, both in memory and as JSON in
 * the wa_web_pay_report_cache preferences. init must run first: it opens both preference stores
 * and loads the cached reports, and scheduleReport does nothing until then. scheduleReport sets a
 * persisted report flag and posts message 256 to PayMessageHandler after the configured delay.
 * resumeReport either reschedules while reporting or, when the flag is set, starts OrderListTask;
 * reportBatch starts OrderStatusUpdateTask for chosen keys.
 */
package com.wa.sdk.wa.pay;

import android.content.Context;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayReportManager {
    private static PayReportManager instance = null;
    private WASharedPrefHelper reportCache;
    private WASharedPrefHelper configPrefs;
    /**
     * Guarded by synchronizing on the map itself in cacheReport and removeReport.
     */
    final Map<String, WAPayReportBean> pendingReports = new HashMap<String, WAPayReportBean>();
    private final PayMessageHandler handler = new PayMessageHandler(this);
    WeakReference<Context> appContext = null;
    private boolean initialized = false;
    private boolean reporting = false;

    private PayReportManager() {
    }

    public static PayReportManager getInstance() {
        synchronized (PayReportManager.class) {
            if (null == instance) {
                instance = new PayReportManager();
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (initialized) {
            // A later init only refreshes the weak context, and only when it has been collected;
            // loaded preferences and reports stay as they are.
            if (null == appContext || null == appContext.get()) {
                appContext = new WeakReference<Context>(context.getApplicationContext());
            }
        } else {
            Context ctx = context.getApplicationContext();
            appContext = new WeakReference<Context>(context.getApplicationContext());
            reportCache = WASharedPrefHelper.newInstance(ctx, "wa_web_pay_report_cache");
            configPrefs = WASharedPrefHelper.newInstance(ctx, "wa_sdk_config");
            loadCachedReports();
            initialized = true;
        }
    }

    public void scheduleReport() {
        if (!initialized) {
            return;
        }
        // At most one delayed 256 message is queued, so repeated calls neither restart nor stack
        // the timer.
        if (!handler.hasMessages(256)) {
            configPrefs.saveBoolean("wa_sdk_payment_report_flag", true);
            // Report interval is stored in minutes
            int reportInterval = configPrefs.getInt(
                    "wa_sdk_payment_report_time", WAConfig.PAYMENT_REPORT_TIME);
            // With a stored value of 30, the delay is 30 * 60 * 1000 = 1,800,000 ms.
            handler.sendEmptyMessageDelayed(256, reportInterval * 60 * 1000);
        }
    }

    public void resumeReport() {
        if (reporting) {
            scheduleReport();
        } else {
            if (configPrefs.getBoolean("wa_sdk_payment_report_flag", false)) {
                // Marks reporting before the query starts, so the next resumeReport reschedules
                // instead of starting another task; clearReporting undoes this.
                markReporting();
                reportPending(1);
            }
        }
    }

    private void markReporting() {
        reporting = true;
    }

    void clearReporting() {
        reporting = false;
    }

    private void loadCachedReports() {
        // Replaces the in-memory state with the cache. Empty values and values that fromJSON turns
        // into null are skipped, and a stored value that is not a String throws
        // ClassCastException.
        pendingReports.clear();
        Map<String, ?> reports = reportCache.getAll();
        for (String k : reports.keySet()) {
            String report = (String) reports.get(k);
            if (!StringUtil.isEmpty(report)) {
                WAPayReportBean reportBean = WAPayReportBean.fromJSON(report);
                if (null != reportBean) {
                    cacheReport(reportBean);
                }
            }
        }
    }

    private void reportPending(int queryType) {
        new OrderListTask(this).execute(queryType);
    }

    void reportBatch(Set<String> targetKeys) {
        new OrderStatusUpdateTask(this, targetKeys).execute();
    }

    void cacheReport(WAPayReportBean report) {
        synchronized (pendingReports) {
            // A later report for the same order id replaces the earlier one.
            pendingReports.put(report.getOrderId(), report);
        }
    }

    void removeReport(String key) {
        synchronized (pendingReports) {
            if (pendingReports.containsKey(key)) {
                pendingReports.remove(key);
            }
        }
    }

    void persistReport(WAPayReportBean report) {
        // Stored under the order id, so its key matches pendingReports and deleteReport.
        reportCache.saveString(report.getOrderId(), report.toJSON());
    }

    void deleteReport(String orderId) {
        reportCache.remove(orderId);
    }
}
