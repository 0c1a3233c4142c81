/*
 * Runs after the token refresh that AccountQueryCallback starts on error 4014. A successful
 * refresh runs the bound-accounts query again with the original tryAuto value. A failed refresh
 * reports the original query error.
 */
package com.wa.sdk.wa.user;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WALoginResult;

class RetryLoginCallback implements WACallback {

    final AccountQueryCallback owner;
    final int code;
    final String message;
    final WAAccountResult result;
    final Throwable throwable;

    RetryLoginCallback(final AccountQueryCallback owner,
                       final int errorCode,
                       final String msg,
                       final WAAccountResult extra,
                       final Throwable throwable) {
        this.owner = owner;
        this.code = errorCode;
        this.message = msg;
        this.result = extra;
        this.throwable = throwable;
    }

    @Override
    public void onError(int code, String msg, Object extra, Throwable throwable) {
        forwardError(code, msg, (WALoginResult) extra, throwable);
    }

    @Override
    public void onSuccess(int code, String msg, Object extra) {
        //刷新后，重头操作
        retryQuery(code, msg, (WALoginResult) extra);
    }

    @Override
    public void onCancel() {
        if (null != owner.callback) owner.callback.onCancel();
    }

    public void retryQuery(int code, String msg, WALoginResult extra) {
        // The new task gets the caller's callback directly, not a new AccountQueryCallback, so a
        // second 4014 goes to the caller without another refresh. The refresh result itself is not
        // used.
        QueryBoundAccountsTask queryTask = new QueryBoundAccountsTask(owner.owner, owner.callback);
        queryTask.execute(owner.autoLogin);
    }


    /**
     * Reports the stored code, message, result and throwable of the query error, not the refresh
     * error passed in.
     */
    public void forwardError(int code, String msg, WALoginResult extra, Throwable throwable) {
        if (owner.callback != null) {
            owner.callback.onError(this.code, this.message, this.result, this.throwable);
        }
    }
}
