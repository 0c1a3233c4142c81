/*
 * Receives the result of a verification-code request for CnRegisterFragment. Success only shows a
 * toast and lets the countdown keep running. Error and cancel remove the pending countdown
 * messages and reset the code button, so the user can ask again right away.
 */
package com.wa.sdk.wa.user.cn.login;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.R;

class RegisterSendCodeCallback implements WACallback {
    final CnRegisterFragment fragment;

    RegisterSendCodeCallback(CnRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String msg, Object obj, Throwable error) {
        // The result object is cast to WAResult before being passed to the typed handlers.
        onSendError(code, msg, (WAResult) obj, error);
    }

    @Override
    public void onSuccess(int code, String msg, Object obj) {
        onSendSuccess(code, msg, (WAResult) obj);
    }

    @Override
    public void onCancel() {
        fragment.handler.removeMessages(1);
        if (null != fragment.verificationCodeButton) {
            fragment.verificationCodeButton.setEnabled(true);
            fragment.verificationCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }

    public void onSendError(int code, String msg, WAResult result, Throwable error) {
        // Shows the message argument, not text taken from the result.
        fragment.showToast(msg);
        fragment.handler.removeMessages(1);
        if (null != fragment.verificationCodeButton) {
            fragment.verificationCodeButton.setEnabled(true);
            fragment.verificationCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }

    public void onSendSuccess(int code, String msg, WAResult result) {
        fragment.showToast(R.string.wa_sdk_send_validate_code_success);
    }
}
