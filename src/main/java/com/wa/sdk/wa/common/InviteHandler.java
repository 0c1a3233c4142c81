package com.wa.sdk.wa.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Bound to the main looper. Message 1 carries a cache key in obj and retries the invite stored under
 * that key; all other messages are ignored.
 */
@SuppressLint("HandlerLeak")
class InviteHandler extends Handler {
    final InviteRewardManager manager;

    InviteHandler(InviteRewardManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String key = (String) msg.obj;
            manager.retryCachedInvite(key, manager.cache.getString(key, ""));
        }
        super.handleMessage(msg);
    }
}
