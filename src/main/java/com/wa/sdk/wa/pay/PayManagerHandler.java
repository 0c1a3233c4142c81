/*
 * Runs on the main looper and ends PayManager's pay cooldown when MSG_PAY_COOLDOWN arrives; all
 * other message codes are ignored.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PayManagerHandler extends Handler {
    final PayManager manager;

    public PayManagerHandler(PayManager payManager) {
        // Bound to the main looper, so endPayCooldown always runs on the UI thread.
        super(Looper.getMainLooper());
        manager = payManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PAY_COOLDOWN:
                manager.endPayCooldown();
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }

    static final int MSG_PAY_COOLDOWN = 0;
}
