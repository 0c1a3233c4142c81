package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * <p>
 * 类：{@code WAPurchaseResult}
 * </p>
 * 描述：支付结果，支付组件回调给游戏的数据
 */
public class WAPurchaseResult extends WAResult {
}
