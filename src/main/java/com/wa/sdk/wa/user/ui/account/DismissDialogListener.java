/*
 * Dialog button listener that cancels its dialog instead of dismissing it, which also fires the
 * dialog's cancel listener.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final AccountManagerFragment owner;

    DismissDialogListener(AccountManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
