/*
 * Opens the logcat screen through the owner, using the context given at construction rather than
 * the clicked view's context.
 */
package com.wa.sdk.wa.common.logcat;

import android.content.Context;
import android.view.View;

class LogcatClickListener implements View.OnClickListener {

    final Context context;
    final WALogcat owner;

    LogcatClickListener(WALogcat owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.owner.openLogcat(this.context);
    }
}
