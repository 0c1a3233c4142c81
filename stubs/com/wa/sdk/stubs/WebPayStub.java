/*
 * Stand-in for the web billing module (component.WEBPAY.PAY) that a host bundles; not part of the
 * library. A web billing module opens the channel's pay page, where the order is paid on the server side.
 * Here no page is paid: payUI answers an error, unless a test has set the next purchase with
 * setNextPurchase; then it answers success with that order id as the result's data.
 */
package com.wa.sdk.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

/**
 * <p>
 * 类：{@code WebPayStub}
 * </p>
 * 描述：页面支付组件的替身，组件每次新建，所以状态是静态的
 */
public class WebPayStub extends WAIPay {
    /** 测试设定的下一笔成交的订单号，未设定时为null */
    private static String nextOrderId;

    /**
     * 只供测试调用：下一次支付页面成交，订单号为orderId
     */
    public static synchronized void setNextPurchase(String orderId) {
        nextOrderId = orderId;
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return true;
    }

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        if (callback != null) {
            callback.onSuccess(200, "Web pay initialize success", new WAResult(200, "Web pay initialize success"));
        }
    }

    /**
     * 页面支付没有商店的商品列表
     */
    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {
        WASkuResult result = new WASkuResult();
        result.setCode(200);
        result.setMessage("Query inventory success");
        if (callback != null) {
            callback.onSuccess(200, result.getMessage(), result);
        }
    }

    @Override
    public void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        finishPage(callback);
    }

    @Override
    public void payUI(Activity activity, WASdkPayChannel channel, WACallback<WAPurchaseResult> callback) {
        finishPage(callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static void finishPage(WACallback<WAPurchaseResult> callback) {
        String orderId;
        synchronized (WebPayStub.class) {
            orderId = nextOrderId;
            nextOrderId = null;
        }
        if (callback == null) {
            return;
        }
        if (orderId == null) {
            callback.onError(400, "Web pay: purchase not paid", null, null);
        } else {
            WAPurchaseResult result = new WAPurchaseResult();
            result.setCode(200);
            result.setMessage("Web pay success");
            result.setData(orderId);
            callback.onSuccess(200, result.getMessage(), result);
        }
    }
}
