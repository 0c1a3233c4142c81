/*
 * Handles the outcome of the WeChat login started by LoginWayFragment. Success clears the stored
 * user name, puts the login result into the fragment arguments and ends the activity with
 * RESULT_OK and those arguments. Unlike LoginCallback, it makes no bind-mobile or real-name
 * checks. Cancel sets RESULT_CANCELED and failure sets RESULT_ERROR, and both leave the activity
 * open on the login list.
 */
package com.wa.sdk.wa.user.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.china.CNUserDialogActivity;

class WechatLoginCallback implements WACallback{

    final LoginWayFragment owner;

    WechatLoginCallback(LoginWayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object resultObj, Throwable
            resultError) {
        onWechatFailure(resultCode, resultMsg, (WALoginResult) resultObj, resultError);
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object resultObj) {
        onWechatSuccess(resultCode, resultMsg, (WALoginResult) resultObj);
    }

    @Override
    public void onCancel() {
        owner.dismissLoadingDialog();
        owner.showToast(R.string.wa_sdk_login_cancel);
        // The activity is not closed, so the user remains on the login list with a cancelled
        // result set.
        owner.setActivityResult(Activity.RESULT_CANCELED);
    }

    void onWechatSuccess(int resultCode, String resultMsg, WALoginResult resultObj) {
        owner.dismissLoadingDialog();
        Bundle args = owner.getArguments();
        if (null == args) {
            args = new Bundle();
        }
        // The user name is cleared through a new LoginConfigStore built on the hosting activity.
        new LoginConfigStore(owner.getActivity()).clearUserName();
        args.putParcelable("extra_login_result_data", resultObj);
        Intent intent = new Intent();
        intent.putExtras(args);
        // The extras already hold the login result, so the caller receives it with RESULT_OK.
        owner.setActivityResultWithData(Activity.RESULT_OK, intent);
        owner.exitActivity();
    }

    void onWechatFailure(int resultCode, String resultMsg, WALoginResult resultObj, Throwable
            resultError) {
        owner.dismissLoadingDialog();
        // When no result came back, a fresh one carries the code and message. It is returned with
        // RESULT_ERROR while the activity stays open.
        if (null == resultObj) { resultObj = new WALoginResult(); }
        resultObj.setCode(resultCode);
        resultObj.setMessage(resultMsg);
        Bundle args = owner.getArguments();
        if (null == args) {
            args = new Bundle();
        }
        args.putParcelable("extra_login_result_data", resultObj);
        Intent intent = new Intent();
        intent.putExtras(args);
        owner.setActivityResultWithData(CNUserDialogActivity.RESULT_ERROR, intent);
        // The toast comes after the error result is set and shows the returned message.
        owner.showToast(resultMsg);
    }

}
