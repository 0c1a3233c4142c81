/*
 * Continues a pay request after the product query has finished. On success with products loaded,
 * it hands off to processPayChannel; on success with none loaded, it reports error 400. Failures
 * and cancels pass straight to the caller's callback.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WASkuResult;

class PayProductCallback implements WACallback {
    PayProductCallback(
            PayManager manager, WACallback callback, Activity activity,
            String productId, String extInfo
    ) {
        this.payManager = manager;
        this.callback = callback;
        this.activity = activity;
        this.productId = productId;
        this.extInfo = extInfo;
    }

    final PayManager payManager;
    final WACallback callback;
    final Activity activity;
    final String productId, extInfo;

    @Override
    public void onError(int error, String msg, Object data, Throwable cause) {
        // The data is cast to WASkuResult, then dropped; only the code, message and cause are
        // forwarded.
        onProductQueryFailed(error, msg, (WASkuResult) data, cause);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        onProductQueried(code, message, (WASkuResult) data);
    }

    public void onProductQueried(int resultCode, String msg, WASkuResult result) {
        // Checks the manager rather than the result, because ProductQueryTask fills PayManager
        // directly; a 200 reply with no usable products ends here.
        if (payManager.hasNoProducts()) {
            if (null != callback) {
                callback.onError(400, "Pay error: Get Product info failed!", null, null);
            }
        } else {
            payManager.processPayChannel(activity, productId, extInfo, callback);
        }
    }

    @Override
    public void onCancel() {
        if (null != callback) {
            callback.onCancel();
        }
    }

    public void onProductQueryFailed(int error, String msg, WASkuResult result, Throwable cause) {
        if (null != callback) {
            callback.onError(error, msg, null, cause);
        }
    }
}
