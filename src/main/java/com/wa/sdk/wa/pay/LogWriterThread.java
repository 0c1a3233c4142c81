/*
 * Thread that runs one log write. Interrupting it also clears the logger's writing flag and
 * resumes the pending queue, so an interrupted write does not stall later entries.
 */
package com.wa.sdk.wa.pay;

class LogWriterThread extends Thread {
    final PurchaseLogger logger;

    LogWriterThread(PurchaseLogger logger, Runnable runnable) {
        super(runnable);
        this.logger = logger;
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
