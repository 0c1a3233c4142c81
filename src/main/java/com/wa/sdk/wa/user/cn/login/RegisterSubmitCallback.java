/*
 * Handles the sign-up response for CnRegisterFragment, and every outcome first closes the loading
 * dialog. On success the mobile number is saved as the user name, and the response data is parsed
 * into a login result. That result is returned to the activity as RESULT_OK inside the fragment's
 * arguments. The user then either moves on to real-name verification or the activity exits.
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

class RegisterSubmitCallback implements WACallback {
    final CnRegisterFragment fragment;
    final String mobile;

    RegisterSubmitCallback(CnRegisterFragment fragment, String mobile) {
        this.fragment = fragment;
        this.mobile = mobile;
    }

    @Override
    public void onError(int code, String msg, Object obj, Throwable error) {
        onRegisterError(code, msg, (WAResult) obj, error);
    }

    @Override
    public void onSuccess(int code, String msg, Object obj) {
        onRegisterSuccess(code, msg, (WAResult) obj);
    }

    @Override
    public void onCancel() {
        fragment.cancelLoadingDialog();
    }

    public void onRegisterError(int code, String msg, WAResult result, Throwable error) {
        fragment.cancelLoadingDialog();
        fragment.showToast(result.getMessage());
    }

    public void onRegisterSuccess(int code, String msg, WAResult result) {
        fragment.cancelLoadingDialog();
        // A null result counts as a failure, so nothing is saved and no activity result is set.
        if (null == result) {
            fragment.showToast(R.string.wa_sdk_register_faild);
        } else {
            // The user name is saved before parsing, so it is kept even when parsing then fails.
            CNUserManager.getInstance().getStore().saveUserName(mobile);

            // The response data is cast to String and parsed with a fixed platform string. A null
            // parse is reported as a failed registration.
            WALoginResult loginResult = CNUserManager.getInstance().parseLoginResult(
                    "WINGA", (String) result.getData());
            if (null == loginResult) {
                LogUtil.e(SdkConstants.sdkName, "CNRegisterFragment--Register failed: " + msg);

                fragment.showToast(R.string.wa_sdk_register_faild);
            } else {
                Intent intent = new Intent();
                Bundle args = fragment.getArguments();
                if (null == args) {
                    args = new Bundle();
                }
                // The same bundle goes into the intent and, when pushed, becomes
                // RealNameAuthFragment's arguments, so both carry the login result.
                args.putParcelable("extra_login_result_data", loginResult);
                intent.putExtras(args);
                fragment.setActivityResultWithData(Activity.RESULT_OK, intent);

                // Real-name verification follows only for user status 1 with login RNA 1 or 2.
                // That value becomes extra_real_name_type, so 1 offers the skip button and 2 does
                // not.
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
