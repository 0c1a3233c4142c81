package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;

/**
 * Cancel listener of the switch-account loading dialog.
 */
class SwitchLoadingListener implements DialogInterface.OnCancelListener {

    final SwitchAccountFragment fragment;

    SwitchLoadingListener(SwitchAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A started switchAccount cannot be stopped; SwitchLoginCallback still reports its result.
        // Cancelling only hides the dialog.
    }
}
