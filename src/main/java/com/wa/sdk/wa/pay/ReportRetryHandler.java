package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * Bound to the main looper. Message 1 carries an orderId in obj and reports that order's cached
 * result again; all other messages are ignored.
 */
@SuppressLint("HandlerLeak")
class ReportRetryHandler extends Handler {
    final WAPayReporter reporter;

    ReportRetryHandler(WAPayReporter reporter) {
        super(Looper.getMainLooper());
        this.reporter = reporter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            WAPayReportBean bean = reporter.memoryCache.get(msg.obj);
            if (bean != null) {
                reporter.reportPurchase(bean, true, null);
            }
        }
        super.handleMessage(msg);
    }
}
