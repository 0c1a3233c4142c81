/*
 * Stand-in for the GOOGLE billing module (component.GOOGLE.PAY) that a host bundles; not part of the
 * library. No purchase is ever paid here: pay answers an error and reports nothing, unless a test has
 * set the next purchase with setNextPurchase. Then, as a billing module does after the store's
 * purchase, it reports that order to the backend (WAPayReporter → /v1/pay/pay_result.do) and answers
 * success (data: the order id); the backend keeps the order unpaid until the test marks it paid there.
 */
package com.wa.sdk.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.wa.pay.WAPayReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 类：{@code GooglePayStub}
 * </p>
 * 描述：Google支付组件的替身，组件每次新建，所以状态是静态的
 */
public class GooglePayStub extends WAIPay {
    /** 渠道商品id → WA商品id，由fetchProductInformationForIds得到 */
    private static final Map<String, String> products = new ConcurrentHashMap<>();
    /** 测试设定的下一笔购买，未设定时为null */
    private static String nextOrderId;
    private static long nextPriceMicros;

    /**
     * 只供测试调用：下一次pay成交，订单号为orderId，支付金额为priceAmountMicros
     */
    public static synchronized void setNextPurchase(String orderId, long priceAmountMicros) {
        nextOrderId = orderId;
        nextPriceMicros = priceAmountMicros;
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return true;
    }

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        if (callback != null) {
            callback.onSuccess(200, "Google pay initialize success", new WAResult(200, "Google pay initialize success"));
        }
    }

    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {
        WASkuResult result = new WASkuResult();
        // No store is queried here: the result lists only the skus given to
        // fetchProductInformationForIds, each with just its sku set, while a Google Play product
        // query returns each product's price and title.
        for (String sku : products.keySet()) {
            WASkuDetails details = new WASkuDetails();
            details.setSku(sku);
            result.add(details);
        }
        result.setCode(200);
        result.setMessage("Query inventory success");
        if (callback != null) {
            callback.onSuccess(200, result.getMessage(), result);
        }
    }

    @Override
    public void fetchProductInformationForIds(Map<String, String> productIds) {
        products.putAll(productIds);
    }

    @Override
    public void pay(Activity activity, String productId, String extInfo, final WACallback<WAPurchaseResult> callback) {
        String orderId;
        long priceMicros;
        synchronized (GooglePayStub.class) {
            orderId = nextOrderId;
            priceMicros = nextPriceMicros;
            nextOrderId = null;
        }
        // No store purchase screen opens here, unlike Google Play's billing flow; the outcome
        // rests only on setNextPurchase, whose order each pay call consumes.
        if (orderId == null) {
            if (callback != null) {
                callback.onError(400, "Google pay: purchase not paid", null, null);
            }
            return;
        }
        WASdkProperties properties = WASdkProperties.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("platform", "GOOGLE");
            json.put("orderStatus", 1);
            json.put("platformOrderId", "GPA." + orderId);
            // The purchase token is made up here from the hex nanoTime plus the order id, whereas
            // Google Play issues it with the purchase.
            json.put("platformPayToken", Long.toHexString(System.nanoTime()) + orderId);
            json.put("priceAmountMicros", priceMicros);
            json.put("serverId", properties.getServerId());
            json.put("userId", properties.getUserId());
            json.put("gameUserId", properties.getGameUserId());
            json.put("extras", new JSONObject().put("extVerifyInfo", extInfo == null ? "" : extInfo));
        } catch (JSONException e) {
            LogUtil.e("WA_INTERFACE_1.1.4", "GooglePayStub--build report error:" + LogUtil.getStackTrace(e));
        }
        WAPayReporter reporter = WAPayReporter.getInstance();
        reporter.initialize(activity.getApplicationContext());
        final String paidOrderId = orderId;
        reporter.reportPurchase(WAPayReportBean.fromJSON(json.toString()), true, new WACallback() {
            @Override
            public void onSuccess(int code, String message, Object result) {
                WAPurchaseResult purchaseResult = new WAPurchaseResult();
                purchaseResult.setCode(200);
                purchaseResult.setMessage(message);
                purchaseResult.setData(paidOrderId);
                if (callback != null) {
                    callback.onSuccess(200, message, purchaseResult);
                }
            }

            @Override
            public void onError(int code, String message, Object result, Throwable throwable) {
                if (callback != null) {
                    callback.onError(code, message, null, throwable);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
