/*
 * Cancels CnRegisterFragment's sign-up request when its loading dialog is cancelled, reading
 * registerTask at that moment.
 */
package com.wa.sdk.wa.user.cn.login;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
    final CnRegisterFragment fragment;

    RegisterCancelListener(CnRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.cancelTask(fragment.registerTask);
    }
}
