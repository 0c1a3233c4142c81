/*
 * Hands the wrapped request's entry back to its logger's enqueue method when run.
 */
package com.wa.sdk.wa.pay;

class PayLogRetryRunnable implements Runnable {
    PayLogRetryRunnable(LogUploadRunnable request) {
        this.request = request;
    }

    final LogUploadRunnable request;

    @Override
    public void run() {
        request.logger.enqueue(request.entry);
    }
}
