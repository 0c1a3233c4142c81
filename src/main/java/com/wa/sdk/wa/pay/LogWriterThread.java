package com.wa.sdk.wa.pay;

class LogWriterThread extends Thread {
    final PurchaseLogger logger;

    LogWriterThread(PurchaseLogger context, Runnable runnable) {
        super(runnable);
        logger = context;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        logger.writing = false;
        if (!logger.pendingLogs.isEmpty()) {
            logger.writeNextLog();
        }
    }
}
