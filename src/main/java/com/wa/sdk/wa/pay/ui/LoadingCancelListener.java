package com.wa.sdk.wa.pay.ui;

import android.content.DialogInterface;

/**
 * When the loading dialog is cancelled, it closes the pay dialog without calling any pay callback.
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final PayDialog dialog;

    LoadingCancelListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismissPayDialog();
    }
}
