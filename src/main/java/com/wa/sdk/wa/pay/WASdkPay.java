/*
 * Pay service entry point that hands each call to package singletons. initialize prepares the
 * purchase logger, the order-result reporter and the report manager in that order, then reports
 * success. Product queries and payments go to the pay manager, and payLog goes to the purchase
 * logger.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;

public class WASdkPay extends WAIPay {

    @Override
    public boolean isPayServiceAvailable(Context context) {
        // Availability means only that the component factory can create a WINGA PAY component;
        // nothing else is checked.
        WAIPay payService = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        return null != payService;
    }

    /**
     * 支付服务初始化
     * @param context
     * @param callback
     */
    @Override
    public void initialize(Context context, WACallback callback) {
        // The logger's init is what makes log files writable; entries logged before it wait in its
        // queue.
        PurchaseLogger.getInstance().init(context);// 支付日志记录初始化
        WAPayReporter.getInstance().initialize(context);// 上报功能初始化
        PayReportManager.getInstance().init(context);

        // Success is reported whenever the three init calls return, since none of them returns a
        // status here.
        if (callback != null) {
            callback.onSuccess(
                    200,
                    "WASdkPay initialize success!",
                    new WAResult<Void>(
                            200,
                            "WASdkPay initialize success!"
                    )
            );
        }
    }

    @Override
    public void queryInventory(WACallback callback) {
        PayManager.getInstance().queryProducts(callback);
    }

    @Override
    public void pay(Activity activity, String productId, String extInfo, WACallback callback) {
        PayManager.getInstance().pay(activity, productId, extInfo, callback);
    }

    @Override
    public void payLog(String orderId, String tag, String info) {
        PurchaseLogger.getInstance().log(orderId,tag,info);
    }

    @Override
    public void onDestroy() {
        PayManager.getInstance().dismissPayDialog();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request, so no activity result is consumed here.
        return false;
    }
}
