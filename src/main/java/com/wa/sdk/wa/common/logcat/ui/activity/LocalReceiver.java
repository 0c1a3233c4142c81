package com.wa.sdk.wa.common.logcat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the logcat screen on the com.ghw.sdk.ACTION_CLOSE_LOGCAT broadcast.
 */
class LocalReceiver extends BroadcastReceiver {

    final LogcatActivity activity;

    LocalReceiver(LogcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // exit() also sends the closed broadcast.
        activity.exit();
    }
}
