/*
 * Sends a click on the title bar's back button to the owning activity's popBack, the same path the
 * system back key takes.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WAAccountActivity activity;

    BackClickListener(WAAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popBack();
    }
}
