/*
 * Sends one log entry's content straight to the log endpoint on a worker thread. When the send
 * returns null or any code other than 200, a retry runnable that wraps this one is posted to the
 * logger's main-thread handler.
 */
package com.wa.sdk.wa.pay;

import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.pay.log.PayLogEntry;

class LogUploadRunnable implements Runnable {
    final PurchaseLogger logger;
    final PayLogEntry entry;

    LogUploadRunnable(PurchaseLogger logger, PayLogEntry entry) {
        this.logger = logger;
        this.entry = entry;
    }

    @Override
    public void run() {
        // 上传日志至服务器
        WAResult uploadResult = logger.sendLog(entry.getContent(), "");
        if (uploadResult == null || 200 != uploadResult.getCode()) {
            logger.mainHandler.post(new PayLogRetryRunnable(this));
        }
    }
}
