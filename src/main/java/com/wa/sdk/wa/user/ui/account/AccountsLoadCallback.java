/*
 * Receives the result of the login-type load started by SwitchAccountFragment. On success it hands
 * the loaded items to addAccounts and then hides the progress bar. On error or cancel it only
 * hides the bar, so the list stays as it was.
 */
package com.wa.sdk.wa.user.ui.account;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.model.LoginTypeResult;

class AccountsLoadCallback implements WACallback
{
    final SwitchAccountFragment fragment;

    AccountsLoadCallback(SwitchAccountFragment switchAccountFragment)
    {
        this.fragment = switchAccountFragment;
    }

    public void onSuccess(int requestCode, String message, Object obj)
    {
        // The payload is cast to LoginTypeResult, so a payload of another type throws
        // ClassCastException here.
        handleSuccess(requestCode, message, (LoginTypeResult)obj);
    }

    public void onError(int errorCode, String errorMsg, Object obj, Throwable throwable)
    {
        handleError(errorCode, errorMsg, (LoginTypeResult)obj, throwable);
    }

    public void onCancel()
    {
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    public void handleSuccess(int requestCode, String message, LoginTypeResult result)
    {
        this.fragment.addAccounts(result.getItems());
        this.fragment.progressBar.setVisibility(View.GONE);
    }

    public void handleError(int errorCode, String errorMsg, LoginTypeResult result, Throwable throwable)
    {
        this.fragment.progressBar.setVisibility(View.GONE);
    }
}
