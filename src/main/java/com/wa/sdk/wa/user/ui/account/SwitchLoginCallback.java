/*
 * Handles the result of WAUserProxy.switchAccount for SwitchAccountFragment, and every outcome
 * dismisses the loading dialog first. Success puts the login result in a Bundle under
 * wa_sdk_extra_data and finishes the hosting activity with result code 2. An error shows a
 * switch-failed toast and leaves the screen open, while cancel only dismisses the dialog.
 */
package com.wa.sdk.wa.user.ui.account;

import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;

class SwitchLoginCallback implements WACallback
{
    final SwitchAccountFragment fragment;

    SwitchLoginCallback(SwitchAccountFragment switchAccountFragment)
    {
        this.fragment = switchAccountFragment;
    }

    public void onSuccess(int requestCode, String message, Object obj)
    {
        handleSuccess(requestCode, message, (WALoginResult)obj);
    }

    public void onError(int errorCode, String errorMsg, Object obj, Throwable throwable)
    {
        handleError(errorCode, errorMsg, (WALoginResult)obj, throwable);
    }

    public void onCancel()
    {
        this.fragment.dismissLoadingDialog();
    }

    public void handleSuccess(int requestCode, String message, WALoginResult result)
    {
        this.fragment.dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("wa_sdk_extra_data", result);
        // finishWithResult does nothing unless the host activity is a WAAccountActivity.
        this.fragment.finishWithResult(2, bundle);
    }

    public void handleError(int errorCode, String errorMsg, WALoginResult result, Throwable throwable)
    {
        this.fragment.dismissLoadingDialog();
        this.fragment.showToast(R.string.wa_sdk_switch_account_login_error);
    }
}
