/*
 * Runs when the bind loading dialog is cancelled. It stops the binding in AccountManager, sets the
 * owner's fetchCancelled flag so that BindCallback drops a late success, and re-enables the row's
 * button.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;
import android.widget.Button;

import com.wa.sdk.wa.user.AccountManager;

class BindCancelListener implements DialogInterface.OnCancelListener {

    final AccountManagerFragment owner;
    final Button button;

    BindCancelListener(AccountManagerFragment owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AccountManager.getInstance().cancelBinding();
        this.owner.fetchCancelled = true;
        this.button.setEnabled(true);
    }
}
