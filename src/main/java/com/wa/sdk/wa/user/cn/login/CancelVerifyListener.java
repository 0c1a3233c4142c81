/*
 * Cancels the pending code-verification task when the loading dialog opened by submitVerifyCode is
 * cancelled.
 */
package com.wa.sdk.wa.user.cn.login;

import android.content.DialogInterface;

class CancelVerifyListener implements DialogInterface.OnCancelListener{

    final FindOrUpdatePwdFragment owner;

    CancelVerifyListener(FindOrUpdatePwdFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // verifyTask is read at cancel time, so the task started after the dialog appeared is the
        // one cancelled.
        owner.cancelTask(owner.verifyTask);
    }

}
