package com.wa.sdk.wa.user.china;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.wa.user.cn.login.LoginWayFragment;

class CancelListener implements DialogInterface.OnCancelListener {

    final CNUserDialogActivity activity;

    CancelListener(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }
}
