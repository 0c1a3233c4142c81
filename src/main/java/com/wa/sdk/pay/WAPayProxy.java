/*
 * Each static call here forwards to a pay component that WAComponentFactory is asked for anew, for
 * the WA channel and the pay module, on every call; the proxy itself keeps no state. When the
 * factory returns null, methods with a callback report error -102 through onError, the boolean
 * methods return false, and payLog and onDestroy do nothing. createPayComponent is the single
 * place that asks the factory and logs a missing component, so every entry point shares that
 * lookup and log line.
 */
package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

/**
 * <p>
 * 类：{@code WAPayProxy}
 * </p>
 * 描述：支付，调用WINGA的PAY组件；在WACoreProxy.initialize之后调用initialize
 */
public final class WAPayProxy {

    /**
     * 支付服务是否可用
     * @return WINGA的PAY组件不存在时为false
     */
    public static boolean isPayServiceAvailable(Context context) {
        // The && short-circuits, so the component is only asked when the factory returned one; a
        // missing component gives false without an exception.
        WAIPay payComponent = createPayComponent();
        return payComponent != null && payComponent.isPayServiceAvailable(context);
    }

    /**
     * 初始化支付
     * @param context
     * @param callback 初始化结果回调，组件不存在时为-102
     */
    public static void initialize(Context context, WACallback<WAResult> callback) {
        WAIPay payComponent = createPayComponent();
        if (payComponent == null) {
            // A null callback is accepted; in that case a missing component is reported only by
            // the log line written in createPayComponent.
            if (callback != null) {
                callback.onError(-102, "Pay api not supported : load api failed", null, null);
            }
        } else {
            // The callback is handed on unchanged, so what happens with a null callback is up to
            // the component.
            payComponent.initialize(context, callback);
        }
    }

    /**
     * 查询商品列表
     * @param callback 查询结果回调，组件不存在时为-102
     */
    public static void queryInventory(WACallback<WASkuResult> callback) {
        WAIPay payComponent = createPayComponent();
        if (payComponent == null) {
            if (callback != null) {
                callback.onError(-102, "Pay api not supported : load api failed", null, null);
            }
        } else {
            payComponent.queryInventory(callback);
        }
    }

    /**
     * 支付
     * @param activity
     * @param productId 商品id
     * @param extInfo 附加信息
     * @param callback 支付结果回调，组件不存在时为-102
     */
    public static void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        WAIPay payComponent = createPayComponent();
        if (payComponent == null) {
            if (callback != null) {
                callback.onError(-102, "Pay api not supported : load api failed", null, null);
            }
        } else {
            payComponent.pay(activity, productId, extInfo, callback);
        }
    }

    /**
     * 记录支付日志
     * @param orderId 订单号，空时记为FILE
     * @param tag
     * @param info 日志内容，空时不记录
     */
    public static void payLog(String orderId, String tag, String info) {
        WAIPay payComponent = createPayComponent();
        // With no callback to report to, a missing component means the entry is dropped, with only
        // the factory log to show it.
        if (payComponent != null) {
            payComponent.payLog(orderId, tag, info);
        }
    }

    /**
     * Activity的onActivityResult中调用
     * @return 是否处理了该回调
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        WAIPay payComponent = createPayComponent();
        // Returns false both when no component exists and when the component did not handle the
        // result, so callers cannot tell these cases apart.
        return payComponent != null && payComponent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity的onDestroy中调用，关闭支付界面
     */
    public static void onDestroy() {
        WAIPay payComponent = createPayComponent();
        if (payComponent != null) {
            payComponent.onDestroy();
        }
    }

    /**
     * The WINGA component keeps its state in its managers, so a new instance per call is enough.
     * A null result is logged.
     */
    private static WAIPay createPayComponent() {
        // The cast assumes the factory returns a WAIPay for this channel and module; any other
        // non-null type would throw ClassCastException here.
        WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent(WAConstants.CHANNEL_WA, WAConstants.MODULE_PAY);
        if (payComponent == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Pay module is not supported");
        }
        return payComponent;
    }

    /**
     * The private constructor keeps this class static-only.
     */
    private WAPayProxy() {
    }
}
