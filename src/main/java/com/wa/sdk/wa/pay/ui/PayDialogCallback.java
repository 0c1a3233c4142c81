/*
 * Default callback that ChannelClickListener hands to pay components. Success, error and cancel
 * are each forwarded to the caller's callback when one is set. cancelPayment then clears the tap
 * guard and the loading dialog.
 */
package com.wa.sdk.wa.pay.ui;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPurchaseResult;

class PayDialogCallback implements WACallback {
    final PayDialog dialog;

    PayDialogCallback(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(int code, String message, Object result, Throwable throwable) {
        // The cast throws ClassCastException if a component passes a non-null result of another
        // type; a null result passes through.
        this.notifyError(code, message, (WAPurchaseResult) result, throwable);
    }

    @Override
    public void onSuccess(int code, String message, Object result) {
        this.notifySuccess(code, message, (WAPurchaseResult) result);
    }

    public void notifySuccess(int code, String message, WAPurchaseResult result) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onSuccess(code, message, result);
        }

        // Runs even when no caller callback is set, so the loading state ends on every success.
        this.dialog.cancelPayment();
    }

    // 当用户取消支付时的回调
    @Override
    public void onCancel() {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }

        dialog.cancelPayment();
    }

    public void notifyError(int code, String message, WAPurchaseResult result, Throwable throwable) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onError(code, message, result, throwable);
        }

        this.dialog.cancelPayment();
    }
}
