/*
 * Re-enables the given row button when its dialog is cancelled, whether by the user or by a
 * listener calling cancel(), such as the dismiss listeners here.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;
import android.widget.Button;

class EnableOnCancelListener implements DialogInterface.OnCancelListener {

    final AccountManagerFragment owner;
    final Button button;

    EnableOnCancelListener(AccountManagerFragment owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.button.setEnabled(true);
    }
}
