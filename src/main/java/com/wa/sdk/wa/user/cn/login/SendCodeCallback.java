/*
 * Handles the outcome of the verification-code request from FindOrUpdatePwdFragment. Success only
 * shows a toast and lets the countdown run on. Failure shows the returned message. Both failure
 * and cancel stop the countdown and restore the send button.
 */
package com.wa.sdk.wa.user.cn.login;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.R;

class SendCodeCallback implements WACallback{

    final FindOrUpdatePwdFragment owner;

    SendCodeCallback(FindOrUpdatePwdFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object resultObj, Throwable resultError) {
        onSendFailure(resultCode, resultMsg, (WAResult) resultObj, resultError);
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object resultObj) {
        onSendSuccess(resultCode, resultMsg, (WAResult) resultObj);
    }

    @Override
    public void onCancel() {
        // Because each tick posts the next, removing the pending message ends the countdown chain.
        owner.handler.removeMessages(1);
        if (null != owner.sendCodeButton) {
            owner.sendCodeButton.setEnabled(true);
            owner.sendCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }

    void onSendSuccess(int resultCode, String resultMsg, WAResult resultObj) {
        owner.showToast(R.string.wa_sdk_send_validate_code_success);
    }

    void onSendFailure(int resultCode, String resultMsg, WAResult resultObj, Throwable resultError) {
        // The returned message is shown as it is, before the button is restored.
        owner.showToast(resultMsg);
        owner.handler.removeMessages(1);
        if (null != owner.sendCodeButton) {
            owner.sendCodeButton.setEnabled(true);
            owner.sendCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }

}
