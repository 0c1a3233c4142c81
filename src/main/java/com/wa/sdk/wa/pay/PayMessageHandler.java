/*
 * Runs messages on the main looper, so handling happens on the UI thread; a message whose what is
 * 256 calls the owner's resumeReport, others do nothing extra, and each is then passed to
 * Handler's default handleMessage.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PayMessageHandler extends Handler {
    final PayReportManager owner;

    public PayMessageHandler(PayReportManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                owner.resumeReport();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
