/*
 * Receives the outcome of the silent fast sign-in started by CNUserDialogActivity and decides the
 * next screen. A success parses the raw response into a WALoginResult, sets it on the activity's
 * intent as the OK result, and then either closes the activity, asks for real-name auth or asks
 * the user to bind a mobile. Cancel, error and unparseable responses dismiss the loading dialog
 * and fall back to the login-way fragment.
 */
package com.wa.sdk.wa.user.china;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.login.BindMobileTipsFragment;
import com.wa.sdk.wa.user.cn.login.LoginWayFragment;
import com.wa.sdk.wa.user.cn.login.RealNameAuthFragment;

class LoginCallback implements WACallback {

    final CNUserDialogActivity activity;

    LoginCallback(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, String message, Object result) {
        // SignRequestTask passes its WAResult, whose data holds the raw response body, as the
        // result object.
        handleLoginResult(code, message, (WAResult<String>) result);
    }

    @Override
    public void onError(int code, String message, Object result, Throwable e) {
        handleLoginError(code, message, (WAResult<String>) result, e);
    }

    public void handleLoginResult(int code, String message, WAResult<String> result) {
        activity.dismissLoadingDialog();
        if (result == null) {
            activity.showToast(R.string.wa_sdk_login_faild);
            activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
            return;
        }
        WALoginResult loginResult = CNUserManager.getInstance().parseLoginResult("WINGA", result.getData());
        if (loginResult == null) {
            activity.showToast(R.string.wa_sdk_login_faild);
            activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
        } else {
            CNUserManager.getInstance().getStore().saveLoginResult(loginResult);
            // The activity's own intent, carrying the parceled result, becomes the result data
            // that ActivityResultHandler reads.
            Intent data = activity.getIntent();
            if (data == null) {
                data = new Intent();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(CNUserDialogActivity.EXTRA_LOGIN_RESULT_DATA, loginResult);
            data.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, data);
            if (loginResult.isBindMobile()) {
                // Real-name auth is requested only when userStatus is 1 and loginRna is 1 or 2;
                // loginRna becomes the real-name type, so loginRna 2 opens the fragment with type
                // 2. Otherwise the activity closes with the OK result already set.
                if (1 == loginResult.getUserStatus() && (1 == loginResult.getLoginRna() || 2 == loginResult.getLoginRna())) {
                    bundle.putInt(CNUserDialogActivity.EXTRA_REAL_NAME_TYPE, loginResult.getLoginRna());
                    activity.addFragmentToStack(RealNameAuthFragment.newInstance(bundle));
                } else {
                    activity.exit();
                }
            } else {
                // A user with no bound mobile is sent to the binding tips first, whatever the
                // real-name fields say.
                activity.addFragmentToStack(BindMobileTipsFragment.newInstance(data.getExtras()));
            }
        }
    }

    @Override
    public void onCancel() {
        activity.dismissLoadingDialog();
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }

    public void handleLoginError(int code, String message, WAResult<String> result, Throwable e) {
        activity.dismissLoadingDialog();
        // The server or exception message from SignRequestTask is shown unchanged.
        activity.showToast(message);
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }
}
