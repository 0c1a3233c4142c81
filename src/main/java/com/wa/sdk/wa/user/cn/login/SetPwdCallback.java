/*
 * Handles the password-update response for CnSetPwdFragment with the same steps as the sign-up
 * callback, except that nothing is written to the store. It closes the loading dialog and parses
 * the response data into a login result. It then returns that result as RESULT_OK inside the
 * fragment's arguments and either continues to real-name verification or exits the activity.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.user.china.CNUserManager;

class SetPwdCallback implements WACallback {
    final CnSetPwdFragment fragment;

    SetPwdCallback(CnSetPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String msg, Object obj, Throwable error) {
        onUpdateError(code, msg, (WAResult) obj, error);
    }

    @Override
    public void onSuccess(int code, String msg, Object obj) {
        onUpdateSuccess(code, msg, (WAResult) obj);
    }

    @Override
    public void onCancel() {
        fragment.dismissLoadingDialog();
    }

    public void onUpdateError(int code, String msg, WAResult result, Throwable error) {
        fragment.dismissLoadingDialog();
        // Shows the message argument rather than a message taken from the result.
        fragment.showToast(msg);
    }

    public void onUpdateSuccess(int code, String msg, WAResult result) {
        fragment.dismissLoadingDialog();
        // A null result is logged with the message and shown as a failed update, and no activity
        // result is set.
        if (null == result) {
            LogUtil.e(SdkConstants.sdkName, "CNSetPwdFragment--Update password: " + msg);

            fragment.showToast(R.string.wa_sdk_update_password_faild);
        } else {
            // The response data is cast to String and parsed with a fixed platform string. A null
            // parse is also treated as a failure.
            WALoginResult loginResult = CNUserManager.getInstance().parseLoginResult(
                    "WINGA", (String) result.getData());
            if (null == loginResult) {
                LogUtil.e(SdkConstants.sdkName, "CNSetPwdFragment--Update password failed: " + msg);

                fragment.showToast(R.string.wa_sdk_update_password_faild);
            } else {
                Intent intent = new Intent();
                Bundle args = fragment.getArguments();
                if (null == args) {
                    args = new Bundle();
                }
                // The arguments still hold the mobile number and verification code, and the login
                // result is added beside them before they go into the intent.
                args.putParcelable("extra_login_result_data", loginResult);
                intent.putExtras(args);
                fragment.setActivityResultWithData(Activity.RESULT_OK, intent);

                // A status-1 user with login RNA 1 or 2 is sent to RealNameAuthFragment with that
                // type. In every other case the activity exits with the result already set.
                if (1 == loginResult.getUserStatus() && (1 == loginResult.getLoginRna() ||
                        2 == loginResult.getLoginRna())) {
                    args.putInt("extra_real_name_type", loginResult.getLoginRna());
                    fragment.pushFragment(RealNameAuthFragment.newInstance(args));
                } else {
                    fragment.exitActivity();
                }
            }
        }
    }
}
