package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.Map;

/**
 * <p>
 * 类：{@code WAIPay}
 * </p>
 * 描述：支付组件的基类
 */
public abstract class WAIPay {

    /**
     * 支付服务是否可用
     * @param context
     * @return
     */
    public abstract boolean isPayServiceAvailable(Context context);

    /**
     * 初始化
     * @param context
     * @param callback 初始化结果回调
     */
    public abstract void initialize(Context context, WACallback<WAResult> callback);

    /**
     * 查询商品列表
     * @param callback 查询结果回调
     */
    public abstract void queryInventory(WACallback<WASkuResult> callback);

    /**
     * 支付
     * @param activity
     * @param productId 商品id
     * @param extInfo 附加信息
     * @param callback 支付结果回调
     */
    public abstract void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback);

    /**
     * 打开支付渠道的页面支付
     * @param activity
     * @param channel 选中的支付渠道，extInfo已设置
     * @param callback 支付结果回调
     */
    public void payUI(Activity activity, WASdkPayChannel channel, WACallback<WAPurchaseResult> callback) {}

    /**
     * 从渠道获取商品信息
     * @param productIds 渠道商品id到WA商品id的映射
     */
    public void fetchProductInformationForIds(Map<String, String> productIds) {}

    /**
     * 记录支付日志
     * @param orderId
     * @param tag
     * @param info
     */
    public void payLog(String orderId, String tag, String info) {}

    /**
     * 释放资源
     */
    public void onDestroy() {}

    /**
     * Activity的onActivityResult方法的回调接口
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            结果码
     * @param data
     *            回调后的数据
     * @return 是否处理了该回调
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
