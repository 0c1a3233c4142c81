/*
 * Sets RESULT_CANCELED when the WeChat login's loading dialog is cancelled, without closing the
 * activity.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener{

    final LoginWayFragment owner;

    LoginCancelListener(LoginWayFragment owner) { this.owner = owner; }

    @Override
    public void onCancel(DialogInterface dialogInterface) { owner.setActivityResult(Activity.RESULT_CANCELED); }

}
