/*
 * Handles the reply to the verification-code request that BindMobileFragment.sendValidateCode
 * starts. Success only shows a toast. Error and cancel stop the countdown by removing pending
 * what-1 messages from the fragment's handler, and restore the get-code button so the user can try
 * again.
 */
package com.wa.sdk.wa.user.cn.login;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.R;

class ValidateCodeCallback implements WACallback {

    final BindMobileFragment fragment;

    ValidateCodeCallback(BindMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String msg, Object extra, Throwable e) {
        // The cast is unchecked; an extra of another type throws ClassCastException.
        onCodeError(code, msg, (WAResult<String>) extra, e);
    }

    @Override
    public void onSuccess(int code, String msg, Object extra) {
        onCodeSent(code, msg, (WAResult<String>) extra);
    }

    @Override
    public void onCancel() {
        fragment.handler.removeMessages(1);
        if (fragment.getCodeButton != null) {
            fragment.getCodeButton.setEnabled(true);
            fragment.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }

    public void onCodeSent(int code, String msg, WAResult<String> waResult) {
        fragment.showToast(R.string.wa_sdk_send_validate_code_success);
    }

    public void onCodeError(int code, String msg, WAResult<String> extra, Throwable e) {
        // Shows the server message as it is; code, extra and e are not used.
        fragment.showToast(msg);
        fragment.handler.removeMessages(1);
        if (fragment.getCodeButton != null) {
            fragment.getCodeButton.setEnabled(true);
            fragment.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }
}
