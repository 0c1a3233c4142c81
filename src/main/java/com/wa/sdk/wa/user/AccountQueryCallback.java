/*
 * Wraps the callback of a bound-accounts query. Successes and cancels pass straight through, and
 * errors other than 4014 pass through unchanged. Error 4014 starts a token refresh whose
 * RetryLoginCallback runs the query again.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;

class AccountQueryCallback implements WACallback {

    final AccountManager owner;
    final WACallback callback;
    final boolean autoLogin;

    AccountQueryCallback(AccountManager owner, WACallback callback, boolean autoLogin) {
        this.owner = owner;
        this.callback = callback;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onError(int code, String msg, Object extra, Throwable throwable) {
        handleError(code, msg, (WAAccountResult) extra, throwable);
    }

    @Override
    public void onSuccess(int code, String msg, Object extra) {
        notifySuccess(code, msg, (WAAccountResult) extra);
    }

    @Override
    public void onCancel() {
        if (null != callback) callback.onCancel();
    }

    public void handleError(int code, String msg, WAAccountResult extra, Throwable throwable) {
        // The original error details are kept in RetryLoginCallback so they can be reported if the
        // refresh fails.
        if (4014 == code) {
            // refresh first, then query again
            owner.refreshToken(new RetryLoginCallback(this, code, msg, extra, throwable));
        } else if (null != this.callback) {
            this.callback.onError(code, msg, extra, throwable);
        }
    }

    public void notifySuccess(int code, String msg, WAAccountResult extra) {
        if (null != this.callback) this.callback.onSuccess(code, msg, extra);
    }

}
