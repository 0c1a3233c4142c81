/*
 * Resumes a pay request once the real-name dialog started by PayManager.pay returns, acting on its
 * result code. OK retries the payment, and 2 retries it with the payment real-name requirement set
 * to none for that call. Cancel forwards onCancel, and any other code reports error 400.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.wa.user.LoginConfigStore;

class RealNameResultCallback implements WACallbackManagerImpl.Callback {
    RealNameResultCallback(
            PayManager payManager, Activity activity,
            String productId, String extInfo,
            WACallback callback, LoginConfigStore realNameStatus
    ) {
        this.payManager = payManager;
        this.activity = activity;
        this.productId = productId;
        this.extInfo = extInfo;
        this.callback = callback;
        this.realNameStatus = realNameStatus;
    }

    final LoginConfigStore realNameStatus;
    final PayManager payManager;
    final Activity activity;
    final String productId, extInfo;
    final WACallback callback;

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Calls pay() again from the start, so the login, cooldown and real-name checks
                // all run once more.
                payManager.pay(activity, productId, extInfo, callback);
                break;
            case 2:
                // Real-name verification skipped: pay once without the requirement, then restore it
                int needRealName = realNameStatus.getPaymentNeedRealName();
                // The previous requirement is saved first so it can be restored below.
                realNameStatus.savePaymentNeedRealName(WAConstants.REAL_NAME_TYPE_NONE);
                payManager.pay(activity, productId, extInfo, callback);
                // Restored only after pay() returns, so later payments see the original setting
                // again.
                realNameStatus.savePaymentNeedRealName(needRealName);
                break;
            case Activity.RESULT_CANCELED:
                if (null != callback) {
                    callback.onCancel();
                }
                break;
            default:
                if (null != callback) {
                    callback.onError(400, "Payment failed: real name failed", null, null);
                }
        }
        // Returns false for every result code.
        return false;
    }
}
