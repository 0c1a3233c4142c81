/*
 * Positive action of the unbind confirmation dialog. It closes the dialog, then passes the
 * platform, the platform user id and the row's label and button, all captured at construction, to
 * the owner's performUnbind.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

class ConfirmUnbindListener implements DialogInterface.OnClickListener {

    final AccountManagerFragment owner;
    final String platform;
    final String platformUserId;
    final TextView label;
    final Button button;

    ConfirmUnbindListener(AccountManagerFragment owner, String platform, String platformUserId, TextView label, Button button) {
        this.owner = owner;
        this.platform = platform;
        this.platformUserId = platformUserId;
        this.label = label;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.owner.performUnbind(this.platform, this.platformUserId, this.label, this.button);
    }
}
