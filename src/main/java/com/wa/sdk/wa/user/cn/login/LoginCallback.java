/*
 * Handles the result of the guest login that LoginWayFragment starts through CNUserManager. On
 * success, it stores the login result in the fragment arguments, sets RESULT_OK with them and
 * picks the next step. That step is the bind-mobile tips screen when no mobile is bound, real-name
 * auth when the user status is 1 and rna is 1 or 2, and otherwise closing the activity.
 * Cancellation closes with RESULT_CANCELED.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.user.china.CNUserDialogActivity;
import com.wa.sdk.wa.user.china.CNUserManager;

class LoginCallback implements WACallback{

    final LoginWayFragment owner;

    LoginCallback(LoginWayFragment owner) { this.owner = owner; }

    @Override
    public void onError(int resultCode, String resultMsg, Object resultObj, Throwable
            resultError) {
        onLoginFailure(resultCode, resultMsg, (WALoginResult) resultObj, resultError);
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object resultObj) {
        onLoginSuccess(resultCode, resultMsg, (WALoginResult) resultObj);
    }

    @Override
    public void onCancel() {
        owner.dismissLoadingDialog();
        owner.showToast(R.string.wa_sdk_login_cancel);
        owner.setActivityResult(Activity.RESULT_CANCELED);
        owner.exitActivity();
    }

    void onLoginSuccess(int resultCode, String resultMsg, WALoginResult resultObj) {
        owner.dismissLoadingDialog();
        // A success without a login result only shows a toast; no activity result is set and the
        // screen stays open.
        if (null == resultObj) {
            LogUtil.e(SdkConstants.sdkName, "WAUserManagerView--" + owner.getString(R.string.wa_sdk_login_faild));
            owner.showToast(R.string.wa_sdk_login_faild);
        } else {
            CNUserManager.getInstance().getStore().clearUserName();
            Intent intent = new Intent();
            Bundle args = owner.getArguments();
            if (null == args) {
                args = new Bundle();
            }
            // Stored in the fragment's own arguments, so BindMobileTipsFragment and
            // BindResultCallback later find the result under this key.
            args.putParcelable("extra_login_result_data", resultObj);
            intent.putExtras(args);
            // RESULT_OK is set before any next screen, so later exits carry it unless another
            // result replaces it.
            owner.setActivityResultWithData(Activity.RESULT_OK, intent);
            if (resultObj.isBindMobile()) { // 已经绑定手机
                boolean isNameUser = true;
                if (1 == resultObj.getUserStatus()) {
                    // Example: user status 1 with rna 1 needs real-name auth; status 0 with any
                    // rna exits directly.
                    if (1 == resultObj.getLoginRna() || 2 == resultObj.getLoginRna()) { isNameUser = false; /* 需要实名认证 */ }
                }
                if (!isNameUser) {
                    args.putInt("extra_real_name_type", resultObj.getLoginRna());
                    owner.pushFragment(RealNameAuthFragment.newInstance(args)); // 实名认证
                } else { owner.exitActivity(); }
            } else {
                // The tips screen makes the same real-name check after its countdown, using the
                // result stored above.
                owner.pushFragment(BindMobileTipsFragment.newInstance(args)); // 绑定手机提示
            }
        }
    }

    /**
     * A failure always ends the activity with RESULT_ERROR. The returned login result carries the
     * code and message, and a fresh one is made when none came back.
     */
    void onLoginFailure(int resultCode, String resultMsg, WALoginResult resultObj, Throwable
            resultError) {
        owner.dismissLoadingDialog();
        owner.showToast(R.string.wa_sdk_login_faild);
        Intent intent = new Intent();
        if (null == resultObj) { resultObj = new WALoginResult(); }
        resultObj.setCode(resultCode);
        resultObj.setMessage(resultMsg);
        intent.putExtra("extra_login_result_data", resultObj);
        owner.setActivityResultWithData(CNUserDialogActivity.RESULT_ERROR, intent);
        owner.exitActivity();
    }
}
