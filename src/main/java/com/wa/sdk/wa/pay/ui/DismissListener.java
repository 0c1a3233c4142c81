package com.wa.sdk.wa.pay.ui;

import android.content.DialogInterface;

/**
 * Despite its name, this is a cancel listener. When the loading dialog is cancelled, it closes the
 * pay dialog without calling any pay callback.
 */
class DismissListener implements DialogInterface.OnCancelListener {
    final PayDialog dialog;

    DismissListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.dialog.dismissPayDialog();
    }
}
