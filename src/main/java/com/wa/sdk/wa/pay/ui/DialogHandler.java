/*
 * Main-thread handler that ends the pay dialog's tap guard. startPendingTimer posts message 0 with
 * a delay, and handling that message calls clearPending; other codes are ignored.
 */
package com.wa.sdk.wa.pay.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DialogHandler extends Handler {
    final PayDialog dialog;

    public DialogHandler(PayDialog paydialog) {
        super(Looper.getMainLooper());
        this.dialog = paydialog;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.dialog.clearPending();
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
