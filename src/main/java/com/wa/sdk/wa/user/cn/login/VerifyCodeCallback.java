/*
 * Handles the result of checking a verification code. Every outcome dismisses the loading dialog.
 * Success stores the phone number and code in the fragment arguments and pushes CnSetPwdFragment.
 * Failure shows the returned message and keeps the screen.
 */
package com.wa.sdk.wa.user.cn.login;

import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

class VerifyCodeCallback implements WACallback {

    final FindOrUpdatePwdFragment owner;
    /**
     * The values captured at submit time are passed on, so later edits to the inputs do not change
     * them.
     */
    final String mobile;
    final String code;

    VerifyCodeCallback(FindOrUpdatePwdFragment owner, String mobile, String code) {
        this.owner = owner;
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object resultObj, Throwable resultError) {
        onVerifyFailure(resultCode, resultMsg, (WAResult) resultObj, resultError);
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object resultObj) {
        onVerifySuccess(resultCode, resultMsg, (WAResult) resultObj);
    }

    @Override
    public void onCancel() {
        owner.cancelLoadingDialog();
    }

    void onVerifySuccess(int resultCode, String resultMsg, WAResult resultObj) {
        owner.cancelLoadingDialog();
        Bundle args = owner.getArguments();
        if (null == args) {
            args = new Bundle();
        }
        // The fragment's own arguments are extended, so CnSetPwdFragment also receives the
        // verification type and any other entries already there.
        args.putString("extra_mobile", mobile);
        args.putString("extra_verification_code", code);
        owner.pushFragment(CnSetPwdFragment.newInstance(args));

    }

    void onVerifyFailure(int resultCode, String resultMsg, WAResult resultObj, Throwable resultError) {
        owner.cancelLoadingDialog();
        owner.showToast(resultMsg);
    }

}
