/*
 * Back button handler: it cancels rather than dismisses the pay dialog, so CancelListener runs and
 * the caller is told.
 */
package com.wa.sdk.wa.pay.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PayDialog dialog;

    BackClickListener(PayDialog paydialog) {
        this.dialog = paydialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.cancel();
    }
}
